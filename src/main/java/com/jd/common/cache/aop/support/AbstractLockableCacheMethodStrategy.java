/*
 * Provides a non-blocking, timestamp-based lock stored as a cache entry under cacheKey, so a
 * caller can claim the right to run a method within the annotation's timeout. tryLock takes a
 * putIfAbsent/replace path for ConcurrentCache and a write-then-read path for any other Cache,
 * reading and writing through helpers inherited from AbstractCacheMethodStrategy. Both paths store
 * a value of current millis, a hyphen and a UUID, and treat an entry older than timeout as free.
 * The value returned on success is what releaseLock must receive, since it removes the entry only
 * while it still holds that value.
 */
package com.jd.common.cache.aop.support;

import com.jd.common.annotation.CacheMethod;
import com.jd.common.cache.Cache;
import com.jd.common.cache.ConcurrentCache;
import com.jd.common.util.Identities;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 可锁的策略基类
 * 
 */
public abstract class AbstractLockableCacheMethodStrategy extends AbstractCacheMethodStrategy {

	/**
	 * 尝试获取锁，不阻塞，判断时间戳
	 * 
	 * @param cacheBean
	 * @param cacheKey
	 * @param joinPoint
	 * @param cacheMethodAnnotation
	 * @return 获取锁成功返回锁值，否则null
	 */
	protected String tryLock(Cache cacheBean, String cacheKey, CacheMethod cacheMethodAnnotation,
			ProceedingJoinPoint joinPoint){
		
		String lockValue = null;

		// ConcurrentCache offers putIfAbsent and replace, whose returned previous value decides
		// ownership in one call; other caches must write and then read back.
		if(cacheBean instanceof ConcurrentCache){
			ConcurrentCache concurrentCache = (ConcurrentCache) cacheBean;
			lockValue = this.tryLockConcurrent(concurrentCache, cacheKey, cacheMethodAnnotation, joinPoint);
		}else{
			lockValue = this.tryLockNormal(cacheBean, cacheKey, cacheMethodAnnotation, joinPoint);
		}
		
		// Null means the lock was not acquired; a non-null value is the caller's proof of
		// ownership for releaseLock.
		return lockValue;
	}
	
	/**
	 * 尝试获取锁，不阻塞，判断时间戳
	 * 
	 * @param cacheBean
	 * @param cacheKey
	 * @param joinPoint
	 * @param cacheMethodAnnotation
	 * @return 获取锁成功[lockValue]，否则null
	 */
	protected String tryLockNormal(Cache cacheBean, String cacheKey, CacheMethod cacheMethodAnnotation,
			ProceedingJoinPoint joinPoint) {
		
		//step1 获取当前锁值
		Object cacheValue = this.getCacheValue(cacheBean, cacheKey, cacheMethodAnnotation, joinPoint);
		
		logger.info("tryLockNormal: cacheKey[" + cacheKey + "],lockValue[" + cacheValue + "]");
		
		long now_millis = System.currentTimeMillis();
		// A missing entry gives 0, so the lock counts as free; e.g. last 1000000000000, now
		// 1000000003000, timeout 5000: 3000 is not above 5000, so the call is refused.
		long last_millis = getLastMillisByLockValue(cacheValue);		

		//step2 判断之前是否已加锁，且未超时
		if(now_millis - last_millis > cacheMethodAnnotation.timeout()){
			//step3 若之前未加锁，或已超时，则设置新的锁，并再次读取，查看是否拿到执行权
			String new_value = generateLockValue(String.valueOf(now_millis));
			
			// Write then re-read: a caller whose write was overwritten before its read sees
			// another value and gets null; String.valueOf turns a null re-read into "null", which
			// never matches.
			this.putCacheValue(cacheBean, cacheKey, new_value, cacheMethodAnnotation, joinPoint);

			Object cacheValueNew = getCacheValue(cacheBean, cacheKey, cacheMethodAnnotation, joinPoint);
			
			if(new_value.equals(String.valueOf(cacheValueNew))){
				logger.info("tryLockNormal: cacheKey[" + cacheKey + "],last_millis[" + last_millis + "],now_millis[" + now_millis + "],cacheValueNew[" + cacheValueNew + "]"
						+ ",已抢到执行锁，可以执行！");
				return new_value;
			}else{
				logger.info("tryLockNormal: cacheKey[" + cacheKey + "],last_millis[" + last_millis + "],now_millis[" + now_millis + "],cacheValueNew[" + cacheValueNew + "]"
						+ ",没抢到执行锁，拒绝执行！");
				return null;
			}
			
		}else{
			logger.info("tryLockNormal: cacheKey[" + cacheKey + "],last_millis[" + last_millis + "],now_millis[" + now_millis + "],timeout[" + cacheMethodAnnotation.timeout() + "]"
					+ "指定时间内重复，拒绝执行！");
			return null;
		}
	}	
	
	
	/**
	 * 尝试获取锁，不阻塞，判断时间戳(并发版)
	 * 
	 * @param cacheBean
	 * @param cacheKey
	 * @param joinPoint
	 * @param cacheMethodAnnotation
	 * @return 获取锁成功返回锁值，否则null
	 */
	protected String tryLockConcurrent(ConcurrentCache cacheBean, String cacheKey, CacheMethod cacheMethodAnnotation,
			ProceedingJoinPoint joinPoint) {

		logger.info("tryLockConcurrent: cacheKey[" + cacheKey + "]");
		
		//step1 生成新锁值
		long now_millis = System.currentTimeMillis();
		
		// The 13-digit millis prefix lets getLastMillisByLockValue recover the lock's age, and the
		// UUID suffix makes each caller's value distinct so ownership can be compared.
		String new_value = generateLockValue(String.valueOf(now_millis));

		//step2 原子操作:若不存在则向缓存放置新锁值
		Object old_value = this.putCacheValueIfAbsent(cacheBean, cacheKey, new_value, cacheMethodAnnotation, joinPoint);
		
		//step3 若不存在：put成功，已拿到执行权
		if(old_value == null){
			// A null previous value means nothing was stored, so this call's value went in and it
			// owns the lock.
			logger.info("tryLockConcurrent: cacheKey[" + cacheKey + "],old_value[" + old_value + "],new_value[" + new_value + "]" + ",已抢到执行锁，可以执行！");
			return new_value;
		}		
		
		//step4 判断之前的锁是否已过期
		long last_millis = getLastMillisByLockValue(old_value);
		
		//step5 若已过期，则尝试替换
		if(now_millis - last_millis > cacheMethodAnnotation.timeout()){			
			//设置新的锁值，并取出旧的锁值，判断是否与原值一致
			Object old_value2 = this.replaceCacheValue(cacheBean, cacheKey, new_value, cacheMethodAnnotation, joinPoint);
				
			//若相等：则拿到执行权
			if(String.valueOf(old_value2).equals(String.valueOf(old_value))){
				// Ownership holds only if the replaced value is the same expired value seen at
				// step 2; a different one means another caller replaced it first.
				logger.info("tryLockConcurrent: cacheKey[" + cacheKey + "],old_value[" + old_value + "],new_value[" + new_value + "]" + ",二次已抢到执行锁，可以执行！");
				return new_value;
			}else{
				logger.info("tryLockConcurrent: cacheKey[" + cacheKey + "],old_value[" + old_value + "],old_value2[" + old_value2 + "],new_value[" + new_value + "]" + ",二次没抢到执行锁，拒绝执行！");
				return null;
			}

		}else{
			//step6 未过期，则返回null
			logger.info("tryLockConcurrent: cacheKey[" + cacheKey + "],last_millis[" + last_millis + "],now_millis[" + now_millis + "],timeout[" + cacheMethodAnnotation.timeout() + "]"
					+ "指定时间内重复，拒绝执行！");
			return null;
		}
		
	}	
	
	/**
	 * 释放锁
	 * 
	 * @param cacheBean
	 * @param cacheKey
	 * @param lockValue
	 * @param joinPoint
	 * @param cacheMethodAnnotation
	 * @return 释放成功true
	 */
	protected boolean releaseLock(Cache cacheBean, String cacheKey, String lockValue, CacheMethod cacheMethodAnnotation,
			ProceedingJoinPoint joinPoint) {
		
		//step1 获取当前锁值
		Object cacheValue = this.getCacheValue(cacheBean, cacheKey, cacheMethodAnnotation, joinPoint);
		
		// With no entry there is nothing to remove, so release reports success.
		if(cacheValue == null){
			logger.info("releaseLock: cacheKey[" + cacheKey + "],lockValue[" + lockValue + "],cacheValue is null,return true!");
			return true;
		}
		
		//step2 判断锁值是否相等，相等则释放，并返回true
		if(String.valueOf(cacheValue).equals(lockValue)){
			this.removeCacheValue(cacheBean, cacheKey, cacheMethodAnnotation, joinPoint);
			logger.info("releaseLock: cacheKey[" + cacheKey + "],lockValue[" + lockValue + "],cacheValue equals and remove over,return true!");
			return true;
		}else{
			logger.info("releaseLock: cacheKey[" + cacheKey + "],lockValue[" + lockValue + "],cacheValue[" + String.valueOf(cacheValue)+ "],return false!");
			return false;
		}		
		
	}

	/**
	 * get lockValue 's millis part
	 * @param lockValue
	 * @return 锁值的前13位毫秒数，无法取得时为0
	 */
	protected long getLastMillisByLockValue(Object lockValue) {
		
		long last_millis = 0L;
		// Null or shorter values give 0, making the lock look expired; a long enough value whose
		// first 13 characters are not digits makes parseLong throw NumberFormatException.
		if(lockValue != null && String.valueOf(lockValue).length() >= 13){
			last_millis = Long.parseLong(String.valueOf(lockValue).substring(0, 13));
		}
		return last_millis;
	}	

	/**
	 * 产生新的锁值
	 * @param millis
	 * @return 锁值
	 */
	protected String generateLockValue(String millis) {
		
		// Yields millis, a hyphen, then Identities.uuid32(), so the first 13 characters are the
		// timestamp that getLastMillisByLockValue parses.
		return millis + "-" + Identities.uuid32();
	}
	
	
}
