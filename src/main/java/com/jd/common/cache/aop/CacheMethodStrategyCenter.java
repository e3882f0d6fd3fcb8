/*
 * Declares how strategies are registered and removed by name, and how they obtain the local memory
 * cache, key generator, monitor, and the cache and formatter chosen per CacheMethod annotation.
 */
package com.jd.common.cache.aop;

import com.jd.common.annotation.CacheMethod;
import com.jd.common.cache.Cache;
import com.jd.common.cache.MemoryCache;

/**
 * 缓存策略管理类：负责策略初始化，注册，销毁等工作
 * 
 */
public interface CacheMethodStrategyCenter {
	public void registerStrategy(String name, CacheMethodStrategy strategy);
	public void removeStrategy(String name);
	
	public MemoryCache getLocalCache();
	public CacheKeyGenerator getCacheKeyGenerator();
	public CacheMethodMonitor getCacheMethodMonitor();
	
	public Cache getCacheBean(CacheMethod cacheMethodAnnotation);
	public CacheMethodFormater getCacheMethodFormater(CacheMethod cacheMethodAnnotation);

	
}
