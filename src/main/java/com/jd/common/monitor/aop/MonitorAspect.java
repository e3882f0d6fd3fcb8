/*
 * Routes each public method annotated with Monitor to a named MonitorStrategy, which runs the call
 * and reports to a MonitorHandler. The aspect is also the strategy center. Strategies receive it
 * through setMonitorStrategyCenter, register themselves by name in init, and look up handlers in a
 * map keyed by Monitor.handler(). The constructor installs the default strategy, setStrategies
 * adds more, and setHandlers merges in handler entries. A call whose strategy name matches no
 * registered strategy just proceeds without monitoring.
 */
package com.jd.common.monitor.aop;

import com.jd.common.annotation.Monitor;
import com.jd.common.monitor.MonitorHandler;
import com.jd.common.monitor.aop.support.DefaultMonitorStrategy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 监控切面
 * </p>
 *
 */
@Aspect
public class MonitorAspect implements MonitorStrategyCenter {

	private static final Logger logger = LoggerFactory.getLogger(MonitorAspect.class);
	
	//监控处理器集合
	//KEY:Monitor.handler() VALUE: MonitorHandler
	private Map<String, MonitorHandler> handlers = new HashMap<String, MonitorHandler>();
	
	//监控策略集合（可以是内置的，也可以是自定义的）
	//KEY:MonitorStrategy-StrategyName VALUE: MonitorStrategy
	private Map<String, MonitorStrategy> strategies = new HashMap<String, MonitorStrategy>();
	
	/**
	 * Registers the default strategy at construction, so it is available even if setStrategies is
	 * never called.
	 */
	public MonitorAspect() {
		//初始化默认监控策略
		initDefaultMonitorStrategy();
	}
	
	@Around("execution(public * *(..)) && @annotation(monitor)")
	public Object onAround(ProceedingJoinPoint pjp, Monitor monitor) throws Throwable {
		return processMonitor(pjp, monitor);
	}

	/**
	 * 处理监控
	 * @param pjp
	 * @param monitor
	 * @return Object
	 * @throws Throwable
	 */
	protected Object processMonitor(ProceedingJoinPoint pjp, Monitor monitor) throws Throwable {
		if(logger.isDebugEnabled()) {
			logger.debug("processMonitor-begin: " + toString(monitor));
		}
		
		// Looks up the annotation's strategy() against the names that strategies registered
		// themselves under.
		MonitorStrategy strategy = getMonitorStrategy(monitor);
		if(strategy == null) {
			logger.warn("processMonitor: key[" + monitor.key() + "],strategy is null,return pjp.proceed()");
			return pjp.proceed();
		}
		
		return strategy.processMonitor(pjp, monitor);
	}
	
	public void init() {
		logger.info("MonitorAspect init...");
	}
	
	public void destroy() {
		logger.info("MonitorAspect destroy...");
	}

	@Override
	public void registerStrategy(String name, MonitorStrategy strategy) {
		logger.info("registerStrategy: name[" + name + "]");
		
		// Registering again under the same name replaces the earlier strategy.
		getStrategies().put(name, strategy);
	}

	@Override
	public void removeStrategy(String name) {
		logger.info("removeStrategy: name[" + name + "]");
		
		getStrategies().remove(name);
	}

	@Override
	public MonitorHandler getMonitorHandler(Monitor monitor) {
		// Returns null when no handler is mapped to the annotation's handler name; strategies must
		// handle that.
		return getHandlers().get(monitor.handler());
	}

	/**
	 * 获取监控策略组件
	 * @param monitor
	 * @return MonitorStrategy 监控策略
	 */
	protected MonitorStrategy getMonitorStrategy(Monitor monitor) {
		return getStrategies().get(monitor.strategy());
	}
	
	/**
	 * 初始化默认监控策略
	 */
	protected void initDefaultMonitorStrategy() {
		logger.info("initDefaultMonitorStrategy begin...");
		
		DefaultMonitorStrategy defaultStrategy = new DefaultMonitorStrategy();
		
		// initMonitorStrategy passes this aspect in as the center, and the default strategy's init
		// then registers itself here under its getStrategyName.
		initMonitorStrategy(defaultStrategy);
	}
	
	protected void initMonitorStrategy(MonitorStrategy monitorStrategy) {
		logger.info("initMonitorStrategy begin...");
		
		if(monitorStrategy == null) {
			logger.warn("initMonitorStrategy: monitorStrategy is null!");
			return;
		}
		
		// The center must be set before init, because registerStrategy reads it and skips
		// registration when it is null. Any exception, such as the base getStrategyName throwing
		// UnsupportedOperationException, is logged and leaves that strategy unregistered.
		try {
			//设置监控策略中心
			monitorStrategy.setMonitorStrategyCenter(this);
			//初始化策略（自动注册监控策略）
			monitorStrategy.init();
		}catch(Exception e) {
			logger.error("initMonitorStrategy-error:",e);
		}
	}
	
	/**
	 * Used only for the debug message; a null monitor gives null.
	 */
	protected String toString(Monitor monitor) {
		if(monitor == null) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("key:").append(monitor.key()).append(",");
		sb.append("app:").append(monitor.app()).append(",");
		sb.append("types:").append(Arrays.toString(monitor.types())).append(",");
		sb.append("handler:").append(monitor.handler()).append(",");
		sb.append("strategy:").append(monitor.strategy()).append(",");
		sb.append("strategyArgs:").append(monitor.strategyArgs()).append(",");
		sb.append("value:").append(monitor.value());
		sb.append("}");
		
		return sb.toString();
	}

	protected Map<String, MonitorHandler> getHandlers() {
		return handlers;
	}

	/**
	 * 添加监控处理器到集合中
	 * @param handlers
	 */
	public void setHandlers(Map<String, MonitorHandler> handlers) {
		// A null or empty map is ignored; otherwise entries are merged, same keys are overwritten,
		// and existing handlers under other keys stay.
		if(handlers != null && handlers.size() > 0) {
			this.handlers.putAll(handlers);
		}
	}

	protected Map<String, MonitorStrategy> getStrategies() {
		return strategies;
	}

	/**
	 * 添加监控策略到集合中
	 * @param strategies
	 */
	public void setStrategies(List<MonitorStrategy> strategies) {
		// Each strategy is wired to this center and initialized; the list itself is not kept,
		// because strategies register themselves by name.
		if(strategies != null && strategies.size() > 0) {
			for(MonitorStrategy strategy : strategies) {
				initMonitorStrategy(strategy);
			}
		}
	}
	
}
