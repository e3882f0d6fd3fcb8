/*
 * Handler that forwards every proxied call to the delegate object when one is set, and to the
 * target otherwise; the chosen object must implement the proxied interface for the reflective call
 * to succeed.
 */
package com.jd.common.proxy;

import java.lang.reflect.Method;

/**
 * 可选的动态代理类
 * 指定了代理对象时调用代理对象，否则调用原始对象
 * @param <T>
 */
public class SelectableDynamicProxy<T> extends JdkDynamicProxy<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * 代理对象
	 */
	private Object proxy;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object currentTarget = getProxy() != null ? getProxy() : getTarget();
		return invokeMethod(currentTarget, method, args);
	}

	protected Object getProxy() {
		return proxy;
	}

	public void setProxy(Object proxy) {
		this.proxy = proxy;
	}

}
