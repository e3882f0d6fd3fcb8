/*
 * Lets a strategy receive the strategy center that manages it.
 */
package com.jd.common.cache.aop;

/**
 * 注入缓存策略管理中心
 * 
 */
public interface CacheMethodStrategyAware {
	
	public void setCacheMethodStrategyCenter(CacheMethodStrategyCenter cacheMethodStrategyCenter);
}
