/*
 * Holds ScheduledTimer settings with defaults of fixed-delay scheduling, one pool thread, a first
 * run after 1 second and then one every 60 seconds. When initialTime is left null, startup falls
 * back to initialDelay.
 */
package com.jd.common.timer;

/**
 * 定时器参数配置
 * 
 */
public class ScheduledTimerConfig extends AbstractTimerConfig {

	private String scheduleMethod = ScheduledTimer.METHOD_SCHEDULE_WITH_FIXED_DELAY;
	private int threadPoolSize = 1;

	// 秒
	private long initialDelay = 1;
	/**
	 * Only fixed-rate scheduling reads period and only fixed-delay scheduling reads delay; both
	 * are in seconds.
	 */
	private long period = 60;
	private long delay = 60;
	// 时间：HH:mm:ss
	private String initialTime = null;

	public void setScheduleMethod(String scheduleMethod) {
		this.scheduleMethod = scheduleMethod;
	}

	public void setThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}

	public void setInitialDelay(long initialDelay) {
		this.initialDelay = initialDelay;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void setInitialTime(String initialTime) {
		this.initialTime = initialTime;
	}

	public String getScheduleMethod() {
		return scheduleMethod;
	}

	public int getThreadPoolSize() {
		return threadPoolSize;
	}

	public long getInitialDelay() {
		return initialDelay;
	}

	public long getPeriod() {
		return period;
	}

	public long getDelay() {
		return delay;
	}

	public String getInitialTime() {
		return initialTime;
	}
}
