/*
 * Base handler for JDK dynamic proxies. Set the target object and the interface, then newProxy
 * creates an instance of that one interface. Every call on it lands in the subclass's invoke,
 * which can use invokeMethod to forward the call to a real object.
 */
package com.jd.common.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JDK动态代理基类，代理targetInterface接口，调用由子类的invoke处理
 * @param <T>
 */
public abstract class JdkDynamicProxy<T> implements DynamicProxy<T>, InvocationHandler {

	private static final long serialVersionUID = 1L;

	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 原始对象
	 */
	private Object target;

	/**
	 * 接口类型
	 */
	private Class<?> targetInterface;

	@SuppressWarnings("unchecked")
	@Override
	public T newProxy() {
		// targetInterface must be set first; the interface's own class loader defines the proxy
		// class.
		return (T) Proxy.newProxyInstance(targetInterface.getClassLoader(), new Class<?>[] { targetInterface }, this);
	}

	/**
	 * 调用对象的方法，抛出方法本身的异常
	 */
	protected Object invokeMethod(Object object, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(object, args);
		} catch (InvocationTargetException e) {
			// Unwraps the reflective wrapper so callers see the exception the invoked method
			// itself threw.
			throw e.getTargetException();
		}
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public Class<?> getTargetInterface() {
		return targetInterface;
	}

	public void setTargetInterface(Class<?> targetInterface) {
		this.targetInterface = targetInterface;
	}

}
