package com.jd.common.task;

/**
 * 定时任务处理。框架只简单了分为处理和筛选两种基本动作。但这不是决定性的，子类最好按照自己的思路来定义。
 * <p>
 * 1、这是最基本的接口。任务处理接口<br>
 * 2、可以根据实际需要增加元数据<br>
 *
 */
public interface TaskHandler<T> {

    /**
     * 任务处理逻辑
     *
     * @param task 具体的任务对象
     * @return 任务是否完成
     */
    boolean handleTask(T task);
}
