package com.jd.common.cache.aop;

import com.jd.common.annotation.CacheMethod;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 缓存策略基类
 * 
 */
public interface CacheMethodStrategy extends CacheMethodStrategyAware {

	/**
	 * 初始化
	 */
	public void init();
	
	/**
	 * 获取策略对应的标识
	 */
	public String getStrategyName();
	
	/**
	 * 通过缓存策略处理方法
	 * 
	 * @param joinPoint
	 * @param cacheMethodAnnotation
	 * @return Object
	 * @throws Throwable
	 */
	public Object processCacheMethod(ProceedingJoinPoint joinPoint, CacheMethod cacheMethodAnnotation) throws Throwable;
	
	/**
	 * 销毁
	 */
	public void destroy();
	
}
