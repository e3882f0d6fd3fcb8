package com.jd.common.cache.aop.support;

import com.jd.common.cache.aop.CacheMethodMonitor;

/**
 * 默认的无监控实现
 */
public class DefaultCacheMethodMonitor implements CacheMethodMonitor {

    /**
     * 缓存未命中
     *
     * @param cacheKey  缓存key
     * @param cacheBean 缓存别名
     */
    @Override
    public void missCache(String cacheKey, String cacheBean) {

    }

    /**
     * 从缓存中读取响应
     *
     * @param cacheKey
     * @param cacheBean
     */
    @Override
    public void hitCache(String cacheKey, String cacheBean) {

    }

    /**
     * 从目标方法中读取响应
     *
     * @param cacheKey
     * @param cacheBean
     */
    @Override
    public void loadCache(String cacheKey, String cacheBean) {

    }

    /**
     * put缓存
     *
     * @param cacheKey
     * @param cacheBean
     */
    @Override
    public void putCache(String cacheKey, String cacheBean) {

    }

    /**
     * get缓存
     *
     * @param cacheKey
     * @param cacheBean
     */
    @Override
    public void getCache(String cacheKey, String cacheBean) {

    }

    /**
     * delete缓存
     *
     * @param cacheKey
     * @param cacheBean
     */
    @Override
    public void removeCache(String cacheKey, String cacheBean) {

    }
}
