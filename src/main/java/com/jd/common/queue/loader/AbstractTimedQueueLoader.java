/*
 * Adds rate-based sizing to the base loader. Each positive count is recorded per key as a timed
 * record in a limited in-memory multi-queue. The queue is built with a limit of 10, and those
 * records estimate how fast items are used. The poll branch still comes from the base class. The
 * refill branch instead uses rate × (secondsPerLoad + 3), forces it to zero in some cases and caps
 * it at maxLoadCount.
 */
package com.jd.common.queue.loader;

import com.jd.common.queue.LimitedMultiQueue;
import com.jd.common.queue.MemoryLimitedMultiQueue;
import com.jd.common.util.MathUtils;

import java.util.List;

/**
 * 加载数据的时间记录
 * <p>
 */
public abstract class AbstractTimedQueueLoader<E> extends AbstractQueueLoader<E> {

    /**
     * 每个key保留的加载记录条数
     */
    private static final Integer LIMIT_QUEUE_SIZE = 10;


    /**
     * One record list per key, built with LIMIT_QUEUE_SIZE as its limit.
     */
    private LimitedMultiQueue<TimedRecord> timedRecordQueue = new MemoryLimitedMultiQueue<TimedRecord>(LIMIT_QUEUE_SIZE);

    /**
     * 每次循环最大加载数量
     */
    private Integer maxLoadCount = 10000;

    /**
     * 加载间隔seconds
     */
    private Integer secondsPerLoad = 60;

    /**
     * Only positive counts are recorded, so skipped loads never enter the rate estimate.
     */
    @Override
    protected int loadCount(String key, int existSize, int pollSize) {
        int count = 0;
        if (pollSize > 0) {
            count = loadCountInPoll(key, existSize, pollSize);
        } else {
            count = loadCountNoPoll(key, existSize, pollSize);
        }
        if (count > 0) {
            recordCount(key, count);
        }
        return count;
    }

    @Override
    protected int loadCountNoPoll(String key, int existSize, int pollSize) {
        int count = computeLoadCountTimed(key, existSize, pollSize);

        int minPoolSize = getMinPoolSize(key);
        // Loads nothing when the stock exceeds maxLoadCount or the computed need, or when the need
        // is below the key's minimum. With a need of 315, existSize 100 and min 10, 315 is loaded;
        // with existSize 400, nothing is.
        if (existSize > getMaxLoadCount() || existSize > count || count < minPoolSize) {
            count = 0;
        }
        count = Math.min(count, getMaxLoadCount());
        logger.info("loadCountNoPoll: key[{}],existSize[{}],pollSize[{}],load count[{}]!", key, existSize, pollSize, count);
        return count;
    }

    /**
     * 计算出规定时间内应该加载的数量
     *
     * @param key
     * @param existSize
     * @param pollSize
     * @return
     */
    protected int computeLoadCountTimed(String key, int existSize, int pollSize) {
        int countPerSecond = computeLoadCountPerSecond(key, existSize, pollSize);
        if (logger.isInfoEnabled()) {
            logger.info("computeLoadCountTimed: key[{}],existSize[{}],pollSize[{}],countPerSecond[{}]",
                    key, existSize, pollSize, countPerSecond);
        }
        // With the default 60 seconds, a rate of 5 per second gives 5 × 63 = 315.
        return countPerSecond * (getSecondsPerLoad() + 3);
    }

    /**
     * 计算出每秒钟应该加载的数量
     *
     * @param key
     * @param existSize
     * @param pollSize
     * @return
     */
    protected int computeLoadCountPerSecond(String key, int existSize, int pollSize) {
        // At least two records are needed to form a time span; with fewer, the rate is 0.
        List<TimedRecord> records = timedRecordQueue.peekList(key, LIMIT_QUEUE_SIZE);
        if (records == null || records.size() < 2) {
            return 0;
        }
        // 计算出不同时间的总数
        long beginT = records.get(0).time;
        long endT = records.get(0).time;
        int countT = 0;
        for (TimedRecord item : records) {
            beginT = Math.min(beginT, item.time);
            endT = Math.max(endT, item.time);
            countT += item.count;
        }
        // Rejects a zero span so no division by zero reaches MathUtils.div.
        if (countT == 0 || countT - existSize == 0 || (endT - beginT) == 0) {
            return 0;
        }
        // Items used per millisecond, scaled to per second and truncated by the int cast. Example:
        // records totalling 3000 over 60000 ms with existSize 600 give 2400 / 60000 = 0.04, which
        // is 40 per second.
        double countPerMs = MathUtils.div(Double.valueOf(countT - existSize), Double.valueOf(endT - beginT), 4);
        return (int) MathUtils.mul(Double.valueOf(countPerMs), Double.valueOf(1000.0));
    }

    /**
     * 记录发出的加载信息
     *
     * @param key
     * @param count
     */
    protected void recordCount(String key, int count) {
        // Millisecond wall-clock time, compared against other records' times to form the span.
        TimedRecord record = new TimedRecord();
        record.time = System.currentTimeMillis();
        record.count = count;
        timedRecordQueue.offer(key, record);
    }

    static class TimedRecord {
        // 加载的毫秒级别时间
        long time;
        // 加载的数量
        int count;

        @Override
        public String toString() {
            return "{time:" + time + ",count:" + count + "}";
        }
    }

    protected Integer getMaxLoadCount() {
        return maxLoadCount;
    }

    public void setMaxLoadCount(Integer maxLoadCount) {
        this.maxLoadCount = maxLoadCount;
    }

    public Integer getSecondsPerLoad() {
        return secondsPerLoad;
    }

    public void setSecondsPerLoad(Integer secondsPerLoad) {
        this.secondsPerLoad = secondsPerLoad;
    }
}
