/*
 * Base class for filter strategies that registers itself, on init, under getStrategyName with an
 * injected FilterStrategyCenter and removes itself on destroy. It also offers helpers that fetch a
 * handler chain from that center and build a FilterContext from the join point and the Filter
 * annotation. setStrategyCenter must be called before init or destroy, otherwise both only log a
 * warning.
 */
package com.jd.common.filter.aop.support;

import com.jd.common.annotation.Filter;
import com.jd.common.filter.FilterContext;
import com.jd.common.filter.FilterHandler;
import com.jd.common.filter.aop.FilterStrategy;
import com.jd.common.filter.aop.FilterStrategyCenter;
import com.jd.common.util.MessageUtils;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 过滤器策略抽象类，子类需要覆盖getStrategyName提供策略名
 */
public abstract class AbstractFilterStrategy implements FilterStrategy {

	protected final Logger logger = LoggerFactory.getLogger(getClass());
	
	private FilterStrategyCenter filterStrategyCenter;

	@Override
	public void init() {
		registerStrategy();
	}

	@Override
	public String getStrategyName() {
		// Subclasses must override this: registerStrategy and removeStrategy call it, so init or
		// destroy throws here otherwise.
		throw new UnsupportedOperationException(
				"FilterStrategy getStrategyName is not supported, Override this method please!");
		
	}

	@Override
	public void destroy() {
		removeStrategy();
	}
	
	/**
	 * 注册当前的过滤器策略项
	 */
	protected void registerStrategy() {
		// Without a center the strategy is never registered; only a warning shows it.
		if(filterStrategyCenter == null) {
			logger.warn("registerStrategy: filterStrategyCenter is null,registerStrategy failed!");
			return;
		}
		
		filterStrategyCenter.registerStrategy(getStrategyName(), this);
	}
	
	/**
	 * 移除当前的过滤器策略项
	 */
	protected void removeStrategy() {
		if(filterStrategyCenter == null) {
			logger.warn("removeStrategy: filterStrategyCenter is null,removeStrategy failed!");
			return;
		}
		
		filterStrategyCenter.removeStrategy(getStrategyName());
	}

	@Override
	public void setStrategyCenter(FilterStrategyCenter filterStrategyCenter) {
		this.filterStrategyCenter = filterStrategyCenter;
	}
	
	/**
	 * Needs setStrategyCenter first, as there is no null check here and a missing center throws
	 * NullPointerException.
	 */
	protected List<FilterHandler> getFilterHandlers(Filter filter){
		return filterStrategyCenter.getFilterHandlers(filter);
	}
	
	/**
	 * 构建过滤器上下文，后续执行handler时注意FilterContext上下文变量的传递
	 */
	protected FilterContext buildFilterContext(ProceedingJoinPoint pjp, Filter filter){
		// Any exception is logged and null is returned, so callers may receive a null context.
		try {
			FilterContext context = new FilterContext();
			
			// The key may be null, because getFilterKey logs and swallows its own failures.
			context.setKey(getFilterKey(filter, pjp));
			context.setHandlerArgs(filter.handlerArgs());
			context.setMethodArgs(pjp.getArgs());
			
			return context;
			
		} catch (Exception t) {
			logger.error("buildFilterContext-error: key[" + filter.key() + "]", t);
		}
		
		return null;
	}
	
	/**
	 * 从切面的连接点中，获得过滤器的唯一键
	 */
	protected String getFilterKey(Filter filter, ProceedingJoinPoint pjp){
		String key = filter.key();
		
		try {
			//获取参数上的key
			Object[] args = pjp.getArgs();
			// The result depends on both the annotation key and the intercepted call's arguments.
			return MessageUtils.format(key, args);
			
		} catch (Exception t) {
			logger.error("getFilterKey-error: key[" + key + "]", t);
		}
		
		return null;
	}
}
