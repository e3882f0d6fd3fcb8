/*
 * Runs a chain of handlers around the intercepted method. Each beforeHandle runs in list order,
 * then the method, then each afterHandle in reverse order. All of them share one FilterContext
 * that carries the key, the arguments and the method result. A false from any before handler skips
 * the method and yields null. A false from an after handler only stops the remaining after
 * handlers.
 */
package com.jd.common.filter.aop.support;

import com.jd.common.annotation.Filter;
import com.jd.common.filter.FilterContext;
import com.jd.common.filter.FilterHandler;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 默认的过滤器执行策略，其策略是在过滤器链上，依次所以<br/>
 * beforeHandle->[method]->afterHandle那种普通的执行模式
 */
public class DefaultFilterStrategy extends AbstractFilterStrategy {

	/**
	 * Empty name used as this strategy's registration key in the center.
	 */
	private static final String STRATEGY_NAME="";
	
	@Override
	public String getStrategyName(){
		return STRATEGY_NAME;
	}
	
	@Override
	public Object processFilter(ProceedingJoinPoint pjp, Filter filter) throws Throwable {

		//获取过滤器链
		List<FilterHandler> handlers = getFilterHandlers(filter);
		// With no handlers the method runs directly and no context is built.
		if (handlers == null || handlers.size() < 1) {
			logger.warn("processFilter: key[" + filter.key()
					+ "],FilterHandler is null,return pjp.proceed()");
			return pjp.proceed();
		}

		//构建过滤器上下文，用于传递数据
		FilterContext context = buildFilterContext(pjp, filter);
		
		//0、执行before handle
		boolean is_before = beforeHandle(handlers, context);
		// The method never runs here, and the caller gets null instead of its result.
		if(!is_before){
			logger.info("processFilter: key[" + context.getKey()
					+ "] beforeHandle return false, return null!");
			return null;
		}
		
		//1、执行method
		Object result = pjp.proceed();
		// If proceed threw, the exception propagates and no afterHandle runs. The stored result
		// lets after handlers read or replace what is returned.
		context.setMethodResult(result);
		
		//2、执行after handle
		boolean is_after =afterHandle(handlers, context);
		// A false here only logs, and the context's result is still returned.
		if(!is_after){
			logger.info("processFilter: key[" + context.getKey()
					+ "] afterHandle return false, return context.getMethodResult()!");
		}
		
		return context.getMethodResult();
		
	}

	/**
	 * 调用全部的handler的before方法
	 * @return true：后续流程继续执行 false:后续流程终端，直接响应
	 */
	public boolean beforeHandle(List<FilterHandler> handlers,FilterContext context){
		
		// Stops at the first handler that returns false, so later handlers never see the call.
		for(int i=0; i<handlers.size(); i++){
			FilterHandler handler = handlers.get(i);
			boolean ok = handler.beforeHandle(context);
			if(!ok){
				logger.info("beforeHandle: key[" + context.getKey()
						+ "] handler[" + handler.getClass().getSimpleName() + "] return false!");
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 按逆序调用全部的handler的afterHandle方法
	 * @return true：后续流程继续执行 false:后续流程终端，直接响应
	 */
	public boolean afterHandle(List<FilterHandler> handlers,FilterContext context){
		
		// For handlers [A, B, C], the before order is A, B, C and the after order is C, B, A.
		for(int i=handlers.size()-1; i>=0; i--){
			FilterHandler handler = handlers.get(i);
			boolean ok =handler.afterHandle(context);
			if(!ok){
				logger.info("afterHandle: key[" + context.getKey()
						+ "] handler[" + handler.getClass().getSimpleName() + "] return false!");
				return false;
			}
		}
		
		return true;
	}

}
