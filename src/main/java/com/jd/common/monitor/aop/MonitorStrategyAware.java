/*
 * Lets a strategy receive the center it registers with.
 */
package com.jd.common.monitor.aop;

/**
 * <p>
 * 监控策略中心可识别接口
 * </p>
 *
 */
public interface MonitorStrategyAware {

	void setMonitorStrategyCenter(MonitorStrategyCenter monitorStrategyCenter);
	
}
