/*
 * Base for timers: holds a timing config and the Runnable to run, and leaves starting and stopping
 * to subclasses through init and destroy. The setters have to be called before init, because that
 * is when a subclass reads the config and the command.
 */
package com.jd.common.timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时器抽象类
 * 
 */
public abstract class AbstractTimer {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private AbstractTimerConfig timerConfig;

    /**
     * Protected so subclasses can read it directly; ScheduledTimer.start checks it for null before
     * scheduling.
     */
    protected Runnable command;

    /**
     * 定时任务初始化
     */
    public abstract void init();

    /**
     * 定时任务销毁
     */
    public abstract void destroy();

    protected AbstractTimerConfig getTimerConfig() {
        return timerConfig;
    }

    /**
     * 时间配置
     * @param timerConfig
     */
    public void setTimerConfig(AbstractTimerConfig timerConfig) {
        this.timerConfig = timerConfig;
    }

    protected Runnable getCommand() {
        return command;
    }

    /**
     * 任务命令
     * @param command
     */
    public void setCommand(Runnable command) {
        this.command = command;
    }

}
