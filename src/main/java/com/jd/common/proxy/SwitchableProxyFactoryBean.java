/*
 * Factory bean that builds a SwitchableDynamicProxy per request and copies its routing settings
 * into it: target interface, target, proxyMap, switchKey and switchMap.
 */
package com.jd.common.proxy;

import java.util.Map;

/**
 * 可切换的动态代理工厂类
 * 通过切换代理类，可以动态切换代理数据源
 * @param <T>
 */
public class SwitchableProxyFactoryBean<T> extends JdkDynamicProxyFactoryBean<T> {

	/**
	 * 代理对象MAP
	 */
    private Map<String, Object> proxyMap;
        
    /**
     * 动态切换Key
     */
    private String switchKey;

    /**
     * 切换Key与MAP中KEY的匹配
     */
    private Map<String, String> switchMap;
    
    @Override
    protected DynamicProxy<T> getDynamicProxyObject() throws Exception {
    	if (getDynamicProxyClass() == null) {
    		throw new IllegalArgumentException("getDynamicProxyObject: getJdkDynamicProxyClass() must be not null!");
    	}
        // The proxy class needs a no-argument constructor and must be a SwitchableDynamicProxy, or
        // the cast fails.
        SwitchableDynamicProxy<T> dynamicProxy = (SwitchableDynamicProxy<T>) getDynamicProxyClass().newInstance();
        dynamicProxy.setTargetInterface(this.getTargetInterface());
        dynamicProxy.setTarget(this.getTarget());
        // The maps are handed over as the same references, so later edits to them reach proxies
        // already created, while the switch key is copied as a value and a later setSwitchKey on
        // this bean affects only proxies made afterward.
        dynamicProxy.setProxyMap(this.getProxyMap());
        dynamicProxy.setSwitchKey(this.getSwitchKey());
        dynamicProxy.setSwitchMap(this.getSwitchMap());
        return dynamicProxy;
    }

    protected Class<? extends DynamicProxy> getDefaultDynamicProxyClass() {
        return SwitchableDynamicProxy.class;
    }

	protected Map<String, Object> getProxyMap() {
		return proxyMap;
	}

	public void setProxyMap(Map<String, Object> proxyMap) {
		this.proxyMap = proxyMap;
	}

	protected String getSwitchKey() {
		return switchKey;
	}

	public void setSwitchKey(String switchKey) {
		this.switchKey = switchKey;
	}

	public Map<String, String> getSwitchMap() {
		return switchMap;
	}

	public void setSwitchMap(Map<String, String> switchMap) {
		this.switchMap = switchMap;
	}

}
