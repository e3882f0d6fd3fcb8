/*
 * Decides how many items to fetch for a key, then hands the fetch to the subclass through
 * loadData. load asks loadCount for a number. loadCount uses the poll branch when pollSize is
 * positive and the refill branch otherwise. A count of zero or less skips loading. Per-key pool
 * bounds are read from poolSizeMap under key plus a suffix, falling back to the instance defaults
 * of 10 and 100.
 */
package com.jd.common.queue.loader;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述 : 抽象的基本实现
 * <p>
 */
public abstract class AbstractQueueLoader<E> implements QueueLoader<E> {

    /**
     * getClass() gives the runtime class, so each subclass logs under its own name.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 最小pool配置，key全名 = key + MINPOOLSIZE_SUFFIX
     */
    protected static final String MINPOOLSIZE_SUFFIX = ".minPoolSize";

    /**
     * 最大pool配置，key全名 = key + MAXPOOLSIZE_SUFFIX
     */
    protected static final String MAXPOOLSIZE_SUFFIX = ".maxPoolSize";

    /**
     * 其中指定数量的pool
     */
    private Map<String, Integer> poolSizeMap;

    /**
     * 最小循环池数量
     */
    private int minPoolSize = 10;
    /**
     * 最大循环池数量
     */
    private int maxPoolSize = 100;

    /**
     * 从具体的数据源加载
     */
    public abstract List<E> loadData(String key, int length);

    /**
     * Returns null, not an empty list, when the computed count is zero or negative, so callers
     * must check for null.
     */
    @Override
    public List<E> load(String key, int existSize, int pollSize) {
        int count = loadCount(key, existSize, pollSize);
        if (count > 0) {
            logger.info("load: key[{}],existSize[{}],pollSize[{}],count[{}]", key, existSize, pollSize, count);
            return loadData(key, count);
        } else {
            logger.info("load: key[{}],existSize[{}],pollSize[{}],count[{}],not load!", key, existSize, pollSize, count);
            return null;
        }
    }

    /**
     * 计算出加载的loadCount
     *
     * @param key
     * @param existSize
     * @param pollSize
     * @return loadCount
     */
    protected int loadCount(String key, int existSize, int pollSize) {
        if (pollSize > 0) {
            return loadCountInPoll(key, existSize, pollSize);
        } else {
            return loadCountNoPoll(key, existSize, pollSize);
        }
    }

    /**
     * 在poll出队列中，计算出加载的loadCount
     *
     * @param key
     * @param existSize
     * @param pollSize
     * @return loadCount
     */
    protected int loadCountInPoll(String key, int existSize, int pollSize) {
        // existSize is ignored in this branch. For example, with a minimum of 10, pollSize 3 loads
        // 10 and pollSize 25 loads 25.
        int count = Math.max(pollSize, getMinPoolSize(key));
        logger.info("loadCountInPoll: key[{}],existSize[{}],pollSize[{}],load count[{}]!", key, existSize, pollSize, count);
        return count;
    }

    /**
     * 在poll没有出队列中，计算出加载的loadCount
     *
     * @param key
     * @param existSize
     * @param pollSize
     * @return loadCount
     */
    protected int loadCountNoPoll(String key, int existSize, int pollSize) {
        int count = 0;
        // Refills only below the minimum, and then tops up to the maximum. With min 10 and max
        // 100, existSize 4 gives 96 and existSize 10 gives 0. If existSize is above max, the
        // negative result makes load skip the fetch.
        if (existSize < getMinPoolSize(key)) {
            count = getMaxPoolSize(key) - existSize;
        } else {
            count = 0;
        }
        logger.info("loadCountNoPoll: key[{}],existSize[{}],pollSize[{}],load count[{}]!", key, existSize, pollSize, count);
        return count;
    }

    /**
     * 根据指定的key找到最小循环池数量
     */
    protected int getMinPoolSize(String key) {
        // For key "a" the lookup name is "a.minPoolSize"; the same scheme with the max suffix is
        // used below.
        String fullKey = key + MINPOOLSIZE_SUFFIX;
        return getPoolSize(fullKey, getMinPoolSize());
    }

    /**
     * 根据指定的key找到最大循环池数量
     */
    protected int getMaxPoolSize(String key) {
        String fullKey = key + MAXPOOLSIZE_SUFFIX;
        return getPoolSize(fullKey, getMaxPoolSize());
    }

    /**
     * 根据指定的key和defaultPoolSize找到循环池数量
     */
    protected int getPoolSize(String fullKey, int defaultValue) {
        // Falls back to the default when the map was never set or has no entry for the full key,
        // so a partial map overrides only the keys it names.
        if (getPoolSizeMap() != null && getPoolSizeMap().get(fullKey) != null) {
            return getPoolSizeMap().get(fullKey);
        } else {
            return defaultValue;
        }
    }

    protected int getMinPoolSize() {
        return minPoolSize;
    }

    public void setMinPoolSize(int minPoolSize) {
        this.minPoolSize = minPoolSize;
    }

    protected int getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    protected Map<String, Integer> getPoolSizeMap() {
        return poolSizeMap;
    }

    public void setPoolSizeMap(Map<String, Integer> poolSizeMap) {
        this.poolSizeMap = poolSizeMap;
    }

}
