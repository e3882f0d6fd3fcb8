package com.jd.common.task;

import java.util.List;

/**
 * 任务执行逻辑。此接口将单个任务和任务集的执行通约。
 * <p>
 * 1、上游在获取任务集时，如果外部传入了某个任务的键，则执行该任务，否则由上游自己过滤任务集的值。<br>
 * 2、过滤后的任务集合，由框架调用此接口完成具体任务集执行。<br>
 * 3、由子类自行决定用哪一个执行方法.<br>
 *
 */
public interface TaskExecutor<T> extends TaskHandler<T> {

    /**
     * 执行多个任务
     *
     * @param tasks 任务集合
     * @return 是否全部执行完毕
     */
    boolean execute(List<T> tasks);

    /**
     * 执行单个任务
     *
     * @param task 单个任务
     * @return 是否执行完毕
     */
    boolean execute(T task);
}
