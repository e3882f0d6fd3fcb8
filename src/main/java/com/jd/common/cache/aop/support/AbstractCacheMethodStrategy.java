/*
 * Base for strategies: it holds the center the aspect injects and ties the strategy's lifecycle to
 * it, registering under getStrategyName on init and removing on destroy. Each cache helper
 * performs one cache operation and then reports it to the center's monitor under the annotation's
 * cacheBean name, so every read, write and removal made through them is counted. A subclass must
 * override getStrategyName, since the default throws and would make init fail.
 */
package com.jd.common.cache.aop.support;

import com.jd.common.annotation.CacheMethod;
import com.jd.common.cache.Cache;
import com.jd.common.cache.ConcurrentCache;
import com.jd.common.cache.aop.CacheMethodStrategy;
import com.jd.common.cache.aop.CacheMethodStrategyCenter;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缓存策略基类，子类需要覆盖getStrategyName提供策略名
 * 
 */
public abstract class AbstractCacheMethodStrategy implements CacheMethodStrategy {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	private CacheMethodStrategyCenter cacheMethodStrategyCenter;

	@Override
	public void init() {
		//注册缓存策略
		registerStrategy();
	}

	@Override
	public String getStrategyName() {
		// Throwing here makes registerStrategy fail inside init, which the aspect's
		// initCacheMethodStrategy catches and logs.
		throw new UnsupportedOperationException("CacheMethodStrategy getStrategyName is not supported, Override this method please!");
	}

	@Override
	public void destroy() {
		//移除缓存策略
		removeStrategy();
	}

	/**
	 * 注册策略
	 */
	protected void registerStrategy() {
		// Without a center the strategy is skipped with only this warning, so
		// setCacheMethodStrategyCenter must be called before init.
		if(getCacheMethodStrategyCenter() == null) {
			logger.warn("registerStrategy: cacheMethodStrategyCenter is null,registerStrategy failed!");
			return;
		}

		getCacheMethodStrategyCenter().registerStrategy(getStrategyName(), this);
	}

	/**
	 * 移除策略
	 */
	protected void removeStrategy() {
		if(getCacheMethodStrategyCenter() == null) {
			logger.warn("removeStrategy: cacheMethodStrategyCenter is null,removeStrategy failed!");
			return;
		}

		getCacheMethodStrategyCenter().removeStrategy(getStrategyName());
	}

	/**
	 * 读取缓存值
	 */
	protected Object getCacheValue(Cache cacheBean, String cacheKey, CacheMethod cacheMethodAnnotation,
			ProceedingJoinPoint joinPoint) {
		Object cacheValue = cacheBean.get(cacheKey);
		// getCache is reported whether or not a value was found; the caller reports hit or miss
		// separately.
		getCacheMethodStrategyCenter().getCacheMethodMonitor().getCache(cacheKey, cacheMethodAnnotation.cacheBean());
		return cacheValue;
	}

	/**
	 * 写入缓存值，存活timeout()毫秒
	 */
	protected void putCacheValue(Cache cacheBean, String cacheKey, Object cacheValue, CacheMethod cacheMethodAnnotation,
			ProceedingJoinPoint joinPoint) {
		// The annotation's timeout is passed to the cache unchanged; its unit and the meaning of
		// zero are left to the cache.
		cacheBean.put(cacheKey, cacheValue, cacheMethodAnnotation.timeout());
		getCacheMethodStrategyCenter().getCacheMethodMonitor().putCache(cacheKey, cacheMethodAnnotation.cacheBean());
	}

	/**
	 * 不存在时写入缓存值
	 * @return 缓存中已有的值，没有时为null
	 */
	protected Object putCacheValueIfAbsent(ConcurrentCache cacheBean, String cacheKey, Object cacheValue,
			CacheMethod cacheMethodAnnotation, ProceedingJoinPoint joinPoint) {
		Object oldValue = cacheBean.putIfAbsent(cacheKey, cacheValue, cacheMethodAnnotation.timeout());
		// Reported as putCache even when an existing value kept this write from happening.
		getCacheMethodStrategyCenter().getCacheMethodMonitor().putCache(cacheKey, cacheMethodAnnotation.cacheBean());
		return oldValue;
	}

	/**
	 * 替换缓存值
	 * @return 被替换的值
	 */
	protected Object replaceCacheValue(ConcurrentCache cacheBean, String cacheKey, Object cacheValue,
			CacheMethod cacheMethodAnnotation, ProceedingJoinPoint joinPoint) {
		Object oldValue = cacheBean.replace(cacheKey, cacheValue, cacheMethodAnnotation.timeout());
		// Reported as putCache even when no live value existed and nothing was replaced.
		getCacheMethodStrategyCenter().getCacheMethodMonitor().putCache(cacheKey, cacheMethodAnnotation.cacheBean());
		return oldValue;
	}

	/**
	 * 删除缓存值
	 */
	protected void removeCacheValue(Cache cacheBean, String cacheKey, CacheMethod cacheMethodAnnotation,
			ProceedingJoinPoint joinPoint) {
		cacheBean.remove(cacheKey);
		getCacheMethodStrategyCenter().getCacheMethodMonitor().removeCache(cacheKey, cacheMethodAnnotation.cacheBean());
	}

	@Override
	public void setCacheMethodStrategyCenter(CacheMethodStrategyCenter cacheMethodStrategyCenter) {
		this.cacheMethodStrategyCenter = cacheMethodStrategyCenter;
	}

	protected CacheMethodStrategyCenter getCacheMethodStrategyCenter() {
		return cacheMethodStrategyCenter;
	}

}
