/*
 * Two-level cache built from two injected Cache instances. Writes go only to level two. Reads try
 * level one first, and on a miss they copy any level-two hit into level one with a short timeout
 * (60000 ms by default). Removal clears both levels, containsKey checks either level, and both
 * caches must be set before use.
 */
package com.jd.common.cache;

/**
 * 多级缓存
 */
public class MultiCache extends AbstractCache {

    //一级缓存容器
    private Cache levelOneCache;

    //二级缓存容器
    private Cache levelTwoCache;

    //一级缓存最大时间
    private long levelOneCacheTimeout = 60000;

    @Override
    public Object put(String key, Object value) {
        return this.put(key, value, 0);
    }

    /**
     * Level one is not written here, so it can keep an older value until its own timeout expires.
     */
    @Override
    public Object put(String key, Object value, long timeout) {
        //只更新二级缓存
        return levelTwoCache.put(key, value, timeout);
    }

    @Override
    public Object get(String key) {
        //优先取一级缓存
        Object result = levelOneCache.get(key);

        // A null from level one counts as a miss, and a null from level two is never copied up, so
        // misses are not stored in level one.
        if (result == null) {
            //再取二级缓存
            result = levelTwoCache.get(key);
            if (result != null) {
                //如果二级缓存有值，则更新一级缓存
                this.putLevelOneCache(key, result);
            }
        }

        return result;
    }

    @Override
    public Object remove(String key) {
        Object result1 = levelOneCache.remove(key);
        Object result2 = levelTwoCache.remove(key);
        // Both levels are always cleared, and the level-one value wins when both held one.
        return result1 != null ? result1 : result2;
    }

    @Override
    public boolean containsKey(String key) {
        return levelOneCache.containsKey(key) || levelTwoCache.containsKey(key);
    }

    protected void putLevelOneCache(String key, Object value) {
        // A failed level-one write is logged and swallowed, so a read that found the value in
        // level two still returns it.
        try {
            levelOneCache.put(key, value, this.getLevelOneCacheTimeout());
        } catch (Exception e) {
            logger.error("putLevelOneCache-error:key[" + key + "]", e);
        }
    }

    public Cache getLevelOneCache() {
        return levelOneCache;
    }

    public void setLevelOneCache(Cache levelOneCache) {
        this.levelOneCache = levelOneCache;
    }

    public Cache getLevelTwoCache() {
        return levelTwoCache;
    }

    public void setLevelTwoCache(Cache levelTwoCache) {
        this.levelTwoCache = levelTwoCache;
    }

    public long getLevelOneCacheTimeout() {
        return levelOneCacheTimeout;
    }

    public void setLevelOneCacheTimeout(long levelOneCacheTimeout) {
        this.levelOneCacheTimeout = levelOneCacheTimeout;
    }
}
