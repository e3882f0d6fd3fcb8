/*
 * Base class for caches that adds a lifecycle and a periodic heartbeat. start() makes this object
 * the command of a ScheduledTimer and starts it, and stop() halts that timer. If no timer was
 * injected, start() builds a default one that runs run() every minute. Subclasses also get
 * serialization helpers and timeout normalisation.
 */
package com.jd.common.cache;

import com.jd.common.timer.ScheduledTimer;
import com.jd.common.timer.ScheduledTimerConfig;
import com.jd.common.util.SerializeUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缓存接口抽象类
 */
public abstract class AbstractCache implements Cache, Runnable {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private ScheduledTimer scheduledTimer;

    public void init() {
        logger.info("AbstractCache init...");
    }

    public void start() {
        // An injected timer is kept, so setScheduledTimer must be called before start() for it to
        // take effect.
        if (scheduledTimer == null) {
            initDefaultScheduledTimer();
        }
        scheduledTimer.setCommand(this);
        scheduledTimer.start();
    }

    protected void initDefaultScheduledTimer() {
        ScheduledTimerConfig timerConfig = new ScheduledTimerConfig();
        timerConfig.setTimerName("cache-timer");
        timerConfig.setScheduleMethod(ScheduledTimer.METHOD_SCHEDULE_AT_FIXED_RATE);
        // Delay and period are in seconds.
        timerConfig.setInitialDelay(60);
        timerConfig.setPeriod(60);
        timerConfig.setDelay(60);
        scheduledTimer = new ScheduledTimer();
        scheduledTimer.setTimerConfig(timerConfig);
    }

    /**
     * 定时器
     */
    @Override
    public void run() {
        logger.info("cache heartbeat running...");
    }

    public void stop() {
        // The timer is null only if start() was never called and none was injected, so there is
        // nothing to stop.
        if (scheduledTimer != null) {
            scheduledTimer.stop();
        }
    }

    public void destroy() {
        logger.info("AbstractCache destroy...");
    }

    /**
     * 序列化
     */
    public byte[] serialize(Object obj) {
        return SerializeUtils.serialize(obj);
    }

    /**
     * 反序列化
     */
    public Object unserialize(byte[] bytes) {
        return SerializeUtils.unserialize(bytes);
    }

    public long getTimeout(long timeout) {
        // Values are capped at Integer.MAX_VALUE, and zero or negative values also become
        // Integer.MAX_VALUE, meaning no real timeout: 5000 stays 5000, while 0 and -1 both become
        // 2147483647.
        timeout = timeout > Integer.MAX_VALUE ? Integer.MAX_VALUE : timeout;
        return timeout <= 0 ? Integer.MAX_VALUE : timeout;
    }

    public int getTimeoutSeconds(long timeout) {
        timeout = this.getTimeout(timeout);
        // Integer division truncates: 1500 ms gives 1 and 999 ms gives 0, while a non-positive
        // input gives 2147483647 / 1000 = 2147483.
        return (int) (timeout / 1000);
    }

    protected ScheduledTimer getScheduledTimer() {
        return scheduledTimer;
    }

    public void setScheduledTimer(ScheduledTimer scheduledTimer) {
        this.scheduledTimer = scheduledTimer;
    }
}
