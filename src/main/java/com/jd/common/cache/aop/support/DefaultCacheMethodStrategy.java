/*
 * Read-through caching for an annotated call: it builds a key, reads the chosen cache and on a hit
 * returns the stored value, parsed back by the formatter when one is configured. On a miss it may
 * take a lock kept in the same cache, runs the method and stores the result, formatted when a
 * formatter exists; a null result is stored as a marker only when nullTimeout is positive. A
 * disabled annotation, an empty key or a missing cache bean all fall back to calling the method
 * directly.
 */
package com.jd.common.cache.aop.support;

import com.jd.common.annotation.CacheMethod;
import com.jd.common.cache.Cache;
import com.jd.common.cache.aop.CacheMethodFormater;
import com.jd.common.cache.aop.CacheMethodMonitor;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * 默认缓存策略：命中则返回缓存值，未命中则执行方法并缓存结果
 * 
 */
public class DefaultCacheMethodStrategy extends AbstractLockableCacheMethodStrategy {

	private static final String STRATEGY_NAME = "";

	/**
	 * 缓存null值时存放的标记(byte[]，二进制缓存也可存放)
	 */
	private static final byte[] NULL_VALUE = "[CacheMethod-NULL]".getBytes(StandardCharsets.UTF_8);

	/**
	 * The lock is kept in the same cache under the data key plus this suffix, so key order:42 is
	 * locked as order:42-lock.
	 */
	private static final String LOCK_SUFFIX = "-lock";

	@Override
	public String getStrategyName() {
		return STRATEGY_NAME;
	}

	@Override
	public Object processCacheMethod(ProceedingJoinPoint joinPoint, CacheMethod cacheMethodAnnotation) throws Throwable {
		if(cacheMethodAnnotation.disable()) {
			logger.warn("processCacheMethod: key[" + cacheMethodAnnotation.key() + "],disable is true,return pjp.proceed()");
			return joinPoint.proceed();
		}

		Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
		String cacheKey = getCacheMethodStrategyCenter().getCacheKeyGenerator().generate(cacheMethodAnnotation.key(),
				joinPoint.getTarget(), method, joinPoint.getArgs());
		if(cacheKey == null || cacheKey.length() == 0) {
			logger.warn("processCacheMethod: key[" + cacheMethodAnnotation.key() + "],cacheKey is empty,return pjp.proceed()");
			return joinPoint.proceed();
		}

		Cache cacheBean = getCacheMethodStrategyCenter().getCacheBean(cacheMethodAnnotation);
		if(cacheBean == null) {
			logger.warn("processCacheMethod: key[" + cacheKey + "],cacheBean[" + cacheMethodAnnotation.cacheBean()
					+ "] is null,return pjp.proceed()");
			return joinPoint.proceed();
		}

		CacheMethodMonitor monitor = getCacheMethodStrategyCenter().getCacheMethodMonitor();
		CacheMethodFormater formater = getCacheMethodStrategyCenter().getCacheMethodFormater(cacheMethodAnnotation);
		String source = cacheMethodAnnotation.cacheBean();

		//step1 读取缓存
		Object cacheValue = getCacheValue(cacheBean, cacheKey, cacheMethodAnnotation, joinPoint);
		if(cacheValue != null) {
			monitor.hitCache(cacheKey, source);
			// Checked before formatting so the null marker never reaches the parser; Arrays.equals
			// compares content, not the array reference.
			if(cacheValue instanceof byte[] && Arrays.equals(NULL_VALUE, (byte[]) cacheValue)) {
				return null;
			}
			return formater == null ? cacheValue : formater.parse(cacheValue, joinPoint.getTarget(), method);
		}
		monitor.missCache(cacheKey, source);

		//step2 获取锁
		String lockKey = cacheKey + LOCK_SUFFIX;
		String lockValue = null;
		if(cacheMethodAnnotation.lock()) {
			lockValue = tryLock(cacheBean, lockKey, cacheMethodAnnotation, joinPoint);
			// When the lock cannot be taken the method is not run and the caller gets null instead
			// of waiting.
			if(lockValue == null) {
				logger.warn("processCacheMethod: key[" + cacheKey + "],tryLock failed,return null!");
				return null;
			}
		}

		try {
			//step3 执行方法并缓存结果
			Object result = joinPoint.proceed();
			monitor.loadCache(cacheKey, source);
			// readonly still runs the method and reports loadCache, but nothing is written to the
			// cache.
			if(cacheMethodAnnotation.readonly()) {
				return result;
			}
			if(result != null) {
				Object value = formater == null ? result : formater.format(result, joinPoint.getTarget(), method);
				putCacheValue(cacheBean, cacheKey, value, cacheMethodAnnotation, joinPoint);
			} else if(cacheMethodAnnotation.nullTimeout() > 0) {
				// Written directly rather than through putCacheValue so that nullTimeout is used
				// instead of timeout; the putCache report is therefore made here by hand.
				cacheBean.put(cacheKey, NULL_VALUE, cacheMethodAnnotation.nullTimeout());
				monitor.putCache(cacheKey, source);
			}
			return result;
		} finally {
			// Runs even when the method throws, and only when this call actually acquired the
			// lock.
			if(lockValue != null) {
				releaseLock(cacheBean, lockKey, lockValue, cacheMethodAnnotation, joinPoint);
			}
		}
	}

}
