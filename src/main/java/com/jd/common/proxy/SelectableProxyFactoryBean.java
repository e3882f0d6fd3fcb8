/*
 * Factory bean that builds a SelectableDynamicProxy per request, passing it the target interface,
 * the original target and the configured alternative proxy object.
 */
package com.jd.common.proxy;

/**
 * 可选的动态代理对象工厂类
 * 通过指定的代理对象来调用指定代理类，也可以选择使用原始对象调用
 * @param <T>
 */
public class SelectableProxyFactoryBean<T> extends JdkDynamicProxyFactoryBean<T> {
	
	private Object proxy;
	
    protected DynamicProxy<T> getDynamicProxyObject() throws Exception {
    	if (getDynamicProxyClass() == null) {
    		throw new IllegalArgumentException("getDynamicProxyObject: getJdkDynamicProxyClass() must be not null!");
    	}
        // The proxy class needs a no-argument constructor and must be a SelectableDynamicProxy,
        // otherwise the cast fails.
        SelectableDynamicProxy<T> dynamicProxy = (SelectableDynamicProxy<T>) getDynamicProxyClass().newInstance();
        dynamicProxy.setTargetInterface(this.getTargetInterface());
        dynamicProxy.setTarget(this.getTarget());
        dynamicProxy.setProxy(getProxy());
        return dynamicProxy;
    }
    
    protected Class<? extends DynamicProxy> getDefaultDynamicProxyClass() {
        return SelectableDynamicProxy.class;
    }

	public Object getProxy() {
		return proxy;
	}

	public void setProxy(Object proxy) {
		this.proxy = proxy;
	}

}
