package com.jd.common.monitor.aop;

import com.jd.common.annotation.Monitor;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * <p>
 * 监控策略接口
 * </p>
 *
 */
public interface MonitorStrategy extends MonitorStrategyAware {
	
	/**
	 * 初始化
	 */
	void init();
	
	/**
	 * 获取策略名称
	 * @return String 策略名称
	 */
	String getStrategyName();
	
	/**
	 * 处理监控
	 * @param pjp
	 * @param monitor
	 * @return Object
	 * @throws Throwable
	 */
	Object processMonitor(ProceedingJoinPoint pjp, Monitor monitor) throws Throwable;
	
	/**
	 * 销毁
	 */
	void destroy();
	
}
