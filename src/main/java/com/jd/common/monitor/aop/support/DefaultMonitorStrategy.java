/*
 * Default strategy. It resolves the handler and the formatted key, then wraps the call with
 * register, begin, error and end notifications that carry timing and any thrown error.
 */
package com.jd.common.monitor.aop.support;

import com.jd.common.annotation.Monitor;
import com.jd.common.monitor.MonitorContext;
import com.jd.common.monitor.MonitorHandler;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * <p>
 * 默认监控策略
 * </p>
 *
 */
public class DefaultMonitorStrategy extends AbstractMonitorStrategy {

	/**
	 * Name this strategy registers under in init; a Monitor whose strategy() equals it is routed
	 * here.
	 */
	private static final String STRATEGY_NAME = "";
	
	@Override
	public String getStrategyName() {
		return STRATEGY_NAME;
	}
	
	@Override
	public Object processMonitor(ProceedingJoinPoint pjp, Monitor monitor) throws Throwable {
		MonitorHandler handler = getMonitorHandler(monitor);
		// A missing handler, or below a null or empty key, means the call runs without monitoring.
		if(handler == null) {
			logger.warn("processMonitor: key[" + monitor.key() + "],monitorHandler is null,return pjp.proceed()");
			return pjp.proceed();
		}
		
		//监控KEY
		String key = getMonitorKey(monitor, pjp);
		if(key == null || key.length() == 0) {
			logger.warn("processMonitor: key[" + monitor.key() + "],monitorKey is empty,return pjp.proceed()");
			return pjp.proceed();
		}
		Object result = null;
		//构建监控上下文
		MonitorContext context = buildMonitorContext(monitor);
		context.setKey(key);
		// The begin time is set before the begin notification. The end time and end notification
		// sit in finally, so end is reported on success and failure alike, after error on failure.
		try {
			//监控注册
			monitorRegister(handler, context);
			
			//设置开始
			context.setBeginTime(System.currentTimeMillis());
			//监控开始
			monitorBegin(handler, context);
			
			result = pjp.proceed();
		}catch(Throwable t) {
			//设置异常
			context.setError(t);
			//监控异常
			monitorError(handler, context);
			// Rethrows the original throwable after the error report.
			throw t;
		}finally {
			//设置结束
			context.setEndTime(System.currentTimeMillis());
			//监控结束
			monitorEnd(handler, context);
		}
		return result;
	}
	
}
