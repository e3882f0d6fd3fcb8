package com.jd.common.cache;

/**
 * 防止缓存失效造成的"击穿",需要并发缓存
 */
public interface ConcurrentCache extends Cache {

    /**
     * 一次性存储一对{key、value}到缓存中
     *
     * @param key   键
     * @param value 值,null会导致抛出异常
     * @param time  ms毫秒单位
     * @return 原先缓存中对应key的value
     **/
    public Object putIfAbsent(String key, Object value, long time);

    /**
     * 更新缓存值
     *
     * @param key   键
     * @param value 值,null会导致抛出异常
     * @param time  ms毫秒单位
     * @return 原先缓存中对应key的value
     **/
    public Object replace(String key, Object value, long time);

    /**
     * 更新缓存值（只有在原值与oldValue相同情况下才会更新)
     *
     * @param key      键
     * @param oldValue 旧的值,null会导致抛出异常
     * @param newValue 新的值,null会导致抛出异常
     * @param time     ms毫秒单位
     * @return 是否更新成功
     **/
    public boolean replace(String key, Object oldValue, Object newValue, long time);

    /**
     * 移除缓存的key
     *
     * @param key   键
     * @param value 值,null会导致抛出异常
     **/
    public boolean remove(String key, Object value);

}
