package com.jd.common.cache.aop;

import java.lang.reflect.Method;

/**
 * 缓存KEY生成器
 * 
 */
public interface CacheKeyGenerator {
	/**
	 * 生成缓存KEY
	 * 
	 * @param namespace
	 * @param obj
	 * @param method
	 * @param args
	 * @return String
	 */
	public String generate(String namespace, Object obj, Method method, Object[] args);
}
