package com.jd.common.cache;

/**
 * 缓存接口
 */
public interface Cache {

    /**
     * 存储一对key、value到缓存中
     *
     * @param key   键
     * @param value 值,禁止为Null
     * @return 原先缓存中对应key的value
     **/
    public Object put(String key, Object value);

    /**
     * 存储一对key、value到缓存中
     *
     * @param key     键
     * @param value   值
     * @param timeout 过期时间(ms毫秒)
     * @return 原先缓存中对应key的value
     */
    public Object put(String key, Object value, long timeout);

    /**
     * 从缓存中获取key对应的value
     *
     * @param key 键
     * @return 缓存中键对应的值
     */
    public Object get(String key);

    /**
     * 从缓存中移除key、value对应的映射
     *
     * @param key 键
     * @return 已与key关联的值；如果没有key的映射，则返回 null
     */
    public Object remove(String key);

    /**
     * 查询key是否存在
     *
     * @param key 键
     * @return 是否包含
     */
    public boolean containsKey(String key);

}
