package com.jd.common.monitor;

/**
 * <p>
 * 监控接口
 * </p>
 *
 */
public interface MonitorHandler {
	
	/**
	 * 监控注册
	 * @param context
	 */
	void register(MonitorContext context);
	
	/**
	 * 监控开始
	 * @param context
	 */
	void begin(MonitorContext context);
	
	/**
	 * 监控结束
	 * @param context
	 */
	void end(MonitorContext context);
	
	/**
	 * 监控异常
	 * @param context
	 */
	void error(MonitorContext context);

}
