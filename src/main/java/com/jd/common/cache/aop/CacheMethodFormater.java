package com.jd.common.cache.aop;

import java.lang.reflect.Method;

/**
 * 特殊处理接口
 * 
 */
public interface CacheMethodFormater {
	/**
	 * 方法执行后格式化
	 * 
	 * @param retVal
	 * @param obj
	 * @param method
	 * @return Object
	 */
	public Object format(Object retVal, Object obj, Method method);

	/**
	 * 方法执行前格式化
	 * 
	 * @param cacheVal
	 * @param obj
	 * @param method
	 * @return Object
	 */
	public Object parse(Object cacheVal, Object obj, Method method);

}
