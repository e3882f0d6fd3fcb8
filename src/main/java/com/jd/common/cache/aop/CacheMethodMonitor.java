package com.jd.common.cache.aop;

/**
 * 缓存监控
 * 
 */
public interface CacheMethodMonitor {
	
	/**
	 * miss
	 * 
	 * @param cacheKey
	 * @param source
	 */
	public void missCache(String cacheKey,String source);
	
	/**
	 * hit
	 * 
	 * @param cacheKey
	 * @param source
	 */
	public void hitCache(String cacheKey,String source);
	
	/**
	 * load
	 * 
	 * @param cacheKey
	 * @param source
	 */
	public void loadCache(String cacheKey,String source);

	
	/**
	 * put
	 * 
	 * @param cacheKey
	 * @param source
	 */
	public void putCache(String cacheKey,String source);
	
	
	/**
	 * get
	 * 
	 * @param cacheKey
	 * @param source
	 */
	public void getCache(String cacheKey,String source);
	
	/**
	 * 清空缓存
	 * 
	 * @param cacheKey
	 * @param source
	 */
	public void removeCache(String cacheKey,String source);
	
	
	
	
}
