/*
 * Holds the settings for one cache operation: key, cache bean, loader name, timeouts, read-only
 * and lock flags, the arguments used to build the key, and the expected result type. It is a plain
 * mutable holder with no validation. Every field starts null or false until a setter or valueOf
 * fills it.
 */
package com.jd.common.cache.context;

/**
 * 缓存的上下文
 */
public class CacheContext<A, R> {

    /**
     * 缓存key
     */
    private String key;

    /**
     * 数据缓存bean
     */
    private String cacheBean;

    /**
     * 缓存加载器
     */
    private  String cacheLoader;

    /**
     * 过期
     */
    private  Long timeout;

    /**
     * null值的过期
     */
    private  Long nullTimeout;

    /**
     * 是否只读
     */
    private boolean readonly;

    /**
     * 是否加锁
     */
    private boolean lock;

    /**
     * 我们在计算key的时候的缓存参数
     */
    private A args;

    /**
     * 结果返回类型
     */
    private Class<R> returnType;



    /**
     * Builds a raw context from a CacheContextArgs by copying its key and loader name and storing
     * the args object itself as args. cacheBean, the timeouts, the flags and returnType stay at
     * their defaults (null or false), so callers set them afterwards if they are needed.
     */
    public static CacheContext valueOf(CacheContextArgs cacheContextArgs){
        CacheContext cacheContext = new CacheContext();
        cacheContext.setKey(cacheContextArgs.getKey());
        cacheContext.setCacheLoader(cacheContextArgs.getCacheLoader());
        cacheContext.setArgs(cacheContextArgs);
        return cacheContext;
    }



    public String getKey() {
        return key;
    }

    public String getCacheBean() {
        return cacheBean;
    }

    public String getCacheLoader() {
        return cacheLoader;
    }

    public Long getTimeout() {
        return timeout;
    }

    public Long getNullTimeout() {
        return nullTimeout;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public boolean isLock() {
        return lock;
    }

    public A getArgs() {
        return args;
    }

    public Class<R> getReturnType() {
        return returnType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCacheBean(String cacheBean) {
        this.cacheBean = cacheBean;
    }

    public void setCacheLoader(String cacheLoader) {
        this.cacheLoader = cacheLoader;
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    public void setNullTimeout(Long nullTimeout) {
        this.nullTimeout = nullTimeout;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setArgs(A args) {
        this.args = args;
    }

    public void setReturnType(Class<R> returnType) {
        this.returnType = returnType;
    }
}
