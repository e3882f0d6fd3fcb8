/*
 * A mutable holder for one monitored operation: its key, application, type names, start and end
 * times in milliseconds, and any error. It computes nothing itself; a duration would be endTime
 * minus beginTime, so 1500 and 1200 give 300 ms.
 */
package com.jd.common.monitor;

/**
 * <p>
 * 监控上下文
 * </p>
 *
 */
public class MonitorContext {

	//监控KEY
	private String key;

	//应用名称
	private String app;

	//监控类型
	private String[] types;

	//开始时间(毫秒)
	private long beginTime;

	//结束时间(毫秒)
	private long endTime;

	//异常
	private Throwable error;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String[] getTypes() {
		return types;
	}

	public void setTypes(String[] types) {
		this.types = types;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public Throwable getError() {
		return error;
	}

	public void setError(Throwable error) {
		this.error = error;
	}

}
