/*
 * Builds a cache key by formatting the annotation's key pattern with the call arguments through
 * MessageUtils; the target object and Method are not used.
 */
package com.jd.common.cache.aop.support;

import com.jd.common.cache.aop.CacheKeyGenerator;
import com.jd.common.util.MessageUtils;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认的缓存KEY生成器：以方法参数格式化注解中的key
 * 
 */
public class DefaultCacheKeyGenerator implements CacheKeyGenerator {

	private static final Logger logger = LoggerFactory.getLogger(DefaultCacheKeyGenerator.class);

	/**
	 * 格式化失败时返回null
	 */
	@Override
	public String generate(String namespace, Object obj, Method method, Object[] args) {
		// A formatting failure is logged and yields null, which the default strategy treats as a
		// reason to run the method uncached.
		try {
			return MessageUtils.format(namespace, args);
		} catch (Exception e) {
			logger.error("generate-error: key[" + namespace + "]", e);
			return null;
		}
	}
}
