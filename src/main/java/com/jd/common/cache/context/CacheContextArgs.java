package com.jd.common.cache.context;

/**
 * 缓存的上下文参数
 */
public interface CacheContextArgs {

    /**
     * 获得缓存的key
     *
     * @return
     */
    String getKey();

    /**
     * 获得缓存加载器
     *
     * @return
     */
    String getCacheLoader();

}
