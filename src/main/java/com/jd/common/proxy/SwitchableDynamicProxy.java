/*
 * Invocation handler that, on every call, picks the object to invoke by a two-step lookup: the
 * switch key is mapped through switchMap to a proxy key, which selects an object in proxyMap. When
 * that lookup yields nothing, the original target is used instead, and with no target either the
 * call fails. Because the lookup runs per call, replacing the maps or the key changes routing
 * without rebuilding the proxy.
 */
package com.jd.common.proxy;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 可切换的动态代理类
 * 创建代理对象后，可以通过配置切换数据源(代理对象)，也可以选择使用原对象调用
 */
public class SwitchableDynamicProxy<T> extends JdkDynamicProxy<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * 代理对象MAP
	 */
    private Map<String, Object> proxyMap;
        
    /**
     * 动态切换Key
     */
    private String switchKey;

    /**
     * 切换key与动态代理对象Key的映射
     */
    private Map<String, String> switchMap;
    
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        logger.debug("proxy invoke begin...");
        // Example: switchKey "a", switchMap {a=db2} and proxyMap {db2=x} route the call to x; a
        // missing switchMap gives null here and the target is used.
        Object currentTarget = getSwitchedTarget();
        if (currentTarget == null) {
        	logger.debug("invoke:switchedTarget is null, use target!");
            currentTarget = getTarget();
        }
        if (currentTarget == null) {
            throw new RuntimeException("SwitchedTarget or Target must be not null!");
        }
        result = invokeMethod(currentTarget, method, args);
        logger.debug("proxy invoke end!");
        return result;
    }
    
    /**
     * 获取切换的动态代理对象
     * @return
     */
    protected Object getSwitchedTarget() {
    	// A null proxyMap short-circuits to null, so invoke falls back to the target.
    	if (this.getProxyMap() == null) {
    		logger.info("getSwitchedTarget: switchKey[{}] proxyMap is null, return null!", getSwitchKey());
                return null;
        }
        String proxyKey = getProxyKey(getSwitchKey());
        return this.getProxyMap().get(proxyKey);
    }
    
    /**
     * 获取key对应的动态代理key
     * @param switchKey
     * @return
     */
    protected String getProxyKey(String switchKey) {
    	if (this.getSwitchMap() == null) {
    		logger.info("getProxyKey: switchKey[{}] getSwitchMap is null, return null!", switchKey);
                return null;
        }
        return getSwitchMap().get(switchKey);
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
