/*
 * Base for strategies that keep a reference to the strategy center. They register and remove
 * themselves under getStrategyName in init and destroy, and they get helpers to build a context
 * and call a MonitorHandler. Subclasses must override getStrategyName, because the base version
 * throws. Each of the four handler-call helpers catches any Throwable and logs it with the context
 * key, so a failing handler does not break the monitored method.
 */
package com.jd.common.monitor.aop.support;

import com.jd.common.annotation.Monitor;
import com.jd.common.monitor.MonitorContext;
import com.jd.common.monitor.MonitorHandler;
import com.jd.common.monitor.aop.MonitorStrategy;
import com.jd.common.monitor.aop.MonitorStrategyCenter;
import com.jd.common.util.MessageUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 抽象监控策略
 * </p>
 *
 */
public abstract class AbstractMonitorStrategy implements MonitorStrategy {

	/**
	 * Named after the runtime subclass, so log lines show the concrete strategy.
	 */
	protected final Logger logger = LoggerFactory.getLogger(getClass());
	
	private MonitorStrategyCenter monitorStrategyCenter;
	
	@Override
	public void init() {
		//注册监控策略
		registerStrategy();
	}
	
	@Override
	public String getStrategyName() {
		// Without an override, init and destroy fail here; MonitorAspect catches and logs that
		// during initialization.
		throw new UnsupportedOperationException("MonitorStrategy getStrategyName is not supported, Override this method please!");
	}
	
	@Override
	public void destroy() {
		//移除监控策略
		removeStrategy();
	}
	
	/**
	 * 注册策略
	 */
	protected void registerStrategy() {
		// Skipped with a warning when no center is set, so setMonitorStrategyCenter must be called
		// before init.
		if(getMonitorStrategyCenter() == null) {
			logger.warn("registerStrategy: monitorStrategyCenter is null,registerStrategy failed!");
			return;
		}
		
		getMonitorStrategyCenter().registerStrategy(getStrategyName(), this);
	}
	
	/**
	 * 移除策略
	 */
	protected void removeStrategy() {
		if(getMonitorStrategyCenter() == null) {
			logger.warn("removeStrategy: monitorStrategyCenter is null,removeStrategy failed!");
			return;
		}
		
		getMonitorStrategyCenter().removeStrategy(getStrategyName());
	}
	
	/**
	 * 获取监控处理器
	 * @param monitor
	 * @return MonitorHandler
	 */
	protected MonitorHandler getMonitorHandler(Monitor monitor) {
		// Needs a center to be set; returns whatever the center maps to monitor.handler(),
		// possibly null.
		return getMonitorStrategyCenter().getMonitorHandler(monitor);
	}
	
	/**
	 * 获取监控KEY
	 * @param monitor
	 * @param pjp
	 * @return String 监控KEY
	 */
	protected String getMonitorKey(Monitor monitor, ProceedingJoinPoint pjp) {
		String key = monitor.key();
		try {
			Object[] args = pjp.getArgs();
			// Formats the annotation key with the method arguments; any failure yields null, which
			// callers treat as having no key.
			return MessageUtils.format(key, args);
		}catch(Exception e) {
			logger.error("getMonitorKey-error: key[" + key + "]", e);
			return null;
		}
	}
	
	/**
	 * 构建监控上下文
	 * @param monitor
	 * @return MonitorContext
	 */
	protected MonitorContext buildMonitorContext(Monitor monitor) {
		// Copies key, app and types from the annotation; callers may then replace the key with the
		// formatted one.
		try {
			MonitorContext context = new MonitorContext();
			context.setKey(monitor.key());
			context.setApp(monitor.app());
			context.setTypes(monitor.types());
			
			return context;
		}catch(Throwable t) {
			logger.error("monitorRegister-error: key[" + monitor.key() + "]", t);
			return null;
		}
	}
	
	/**
	 * 监控注册
	 * @param handler
	 * @param context
	 */
	protected void monitorRegister(MonitorHandler handler, MonitorContext context) {
		try {
			handler.register(context);
		}catch(Throwable t) {
			logger.error("monitorRegister-error: key[" + context.getKey() + "]", t);
		}
	}
	
	/**
	 * 监控开始
	 * @param handler
	 * @param context
	 */
	protected void monitorBegin(MonitorHandler handler, MonitorContext context) {
		try {
			handler.begin(context);
		}catch(Throwable t) {
			logger.error("monitorBegin-error: key[" + context.getKey() + "]", t);
		}
	}
	
	/**
	 * 监控结束
	 * @param handler
	 * @param context
	 */
	protected void monitorEnd(MonitorHandler handler, MonitorContext context) {
		try {
			handler.end(context);
		}catch(Throwable t) {
			logger.error("monitorEnd-error: key[" + context.getKey() + "]", t);
		}
	}
	
	/**
	 * 监控异常
	 * @param handler
	 * @param context
	 */
	protected void monitorError(MonitorHandler handler, MonitorContext context) {
		try {
			handler.error(context);
		}catch(Throwable t) {
			logger.error("monitorError-error: key[" + context.getKey() + "]", t);
		}
	}

	@Override
	public void setMonitorStrategyCenter(MonitorStrategyCenter monitorStrategyCenter) {
		this.monitorStrategyCenter = monitorStrategyCenter;
	}

	protected MonitorStrategyCenter getMonitorStrategyCenter() {
		return monitorStrategyCenter;
	}
	
}
