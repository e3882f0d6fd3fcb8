/*
 * Spring FactoryBean base that hands out proxies: each getObject call asks the subclass for a
 * freshly configured DynamicProxy and returns its newProxy result. Subclasses read the proxy
 * class, target interface and target kept here. The proxy class falls back lazily to a default
 * that the subclass may supply.
 */
package com.jd.common.proxy;

import org.springframework.beans.factory.FactoryBean;

public abstract class JdkDynamicProxyFactoryBean<T> implements FactoryBean<T> {

    /**
     * 代理类实现类
     */
    private Class<? extends DynamicProxy> dynamicProxyClass;
    /**
     * 接口类型
     */
    private Class<?> targetInterface;
    /**
     * 原始对象
     */
    private Object target;

    private boolean singleton = true;

    @Override
    public T getObject() throws Exception {
        return getDynamicProxyObject().newProxy();
    }

    protected abstract DynamicProxy<T> getDynamicProxyObject() throws Exception;

    @Override
    public Class<?> getObjectType() {
        // The declared interface wins over the target's runtime class; with neither set, Object is
        // reported.
        if (this.getTargetInterface() != null) {
            return this.getTargetInterface();
        }
        if (this.getTarget() != null) {
            return this.getTarget().getClass();
        }
        return Object.class;
    }

    @Override
    public boolean isSingleton() {
        return this.singleton;
    }

    public void setSingleton(boolean singleton) {
        this.singleton = singleton;
    }

    protected Class<? extends DynamicProxy> getDefaultDynamicProxyClass() {
        return null;
    }
    
    protected Class<? extends DynamicProxy> getDynamicProxyClass() {
    	// The default is looked up on first read and then cached, so a class set explicitly
    	// through the setter is never replaced.
    	if (this.dynamicProxyClass == null) {
    		this.dynamicProxyClass = getDefaultDynamicProxyClass();
    	}
    	return this.dynamicProxyClass;
    }

    public void setDynamicProxyClass(Class<? extends DynamicProxy> dynamicProxyClass) {
		this.dynamicProxyClass = dynamicProxyClass;
	}

	public Class<?> getTargetInterface() {
		return targetInterface;
	}

	public void setTargetInterface(Class<?> targetInterface) {
		this.targetInterface = targetInterface;
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

}
