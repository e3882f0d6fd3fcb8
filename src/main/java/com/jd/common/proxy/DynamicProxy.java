/*
 * Serializable factory contract whose newProxy call builds one proxy object.
 */
package com.jd.common.proxy;

import java.io.Serializable;

public interface DynamicProxy<T> extends Serializable {
	
	/**
	 * 生成代理对象
	 * @return 代理对象
	 */
	public T newProxy();

}
