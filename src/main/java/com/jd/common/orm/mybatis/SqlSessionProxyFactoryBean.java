/*
 * Makes SqlSessionDynamicProxy the proxy class that SelectableProxyFactoryBean falls back to by
 * default.
 */
package com.jd.common.orm.mybatis;

import com.jd.common.proxy.DynamicProxy;
import com.jd.common.proxy.SelectableProxyFactoryBean;

/**
 * 代理工厂
 */
public class SqlSessionProxyFactoryBean<T> extends SelectableProxyFactoryBean<T> {

    @Override
    protected Class<? extends DynamicProxy> getDefaultDynamicProxyClass() {
        return SqlSessionDynamicProxy.class;
    }

}
