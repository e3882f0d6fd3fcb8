package com.jd.common.monitor.aop;

import com.jd.common.annotation.Monitor;
import com.jd.common.monitor.MonitorHandler;

/**
 * <p>
 * 监控策略中心
 * </p>
 *
 */
public interface MonitorStrategyCenter {

	/**
	 * 注册策略
	 * @param name
	 * @param strategy
	 */
	void registerStrategy(String name, MonitorStrategy strategy);
	
	/**
	 * 移除策略
	 * @param name
	 */
	void removeStrategy(String name);
	
	/**
	 * 获取监控处理器
	 * @param monitor
	 * @return MonitorHandler
	 */
	MonitorHandler getMonitorHandler(Monitor monitor);
	
}
