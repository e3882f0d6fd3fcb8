package com.jd.common.task;

import com.jd.common.task.event.TaskEvent;

import java.util.Map;

/**
 * 任务接口<br>
 * <p>
 * 明确以下几个概念： <br>
 * 1、外部事件：这里可以理解为启动这个任务的触发条件<br>
 * 2、事件的传播者：例如队列<br>
 * 3、事件的接收者:这里将之抽象为任务本身<br>
 * 4、事件的分发者:抽象为接口<br>
 * <p>
 * 上述各要素关联如下:<br>
 * 1、事件发生后，短期内事件的传播者往往是持有者，由持有者不断的调用任务本身实现类的{@link TaskFilter#filter(java.util.List, Map)}方法，统计符合任务要求的事件集合。
 * <br>
 * 2、根据第1条的过滤结果，持有者再由自己的执行器具体执行任务的处理。<br>
 *
 */
public interface Task<T> extends Runnable {

    /**
     * 初始化
     */
    void init();

    /**
     * 销毁并释放资源
     */
    void destroy();

    /**
     * 容器与任务交互数据
     *
     * @param group
     * @param export
     * @return
     */
    Map<String, Object> exchangeData(String group, Map<String, Object> export);

    /**
     * 设置容器上下文属性
     *
     * @param key
     * @param value
     */
    void setContextAttribute(String key, Object value);

    /**
     * 获取容器上下文属性
     *
     * @param key
     * @return
     */
    Object getContextAttribute(String key);

    /**
     * 获取任务显示名称
     *
     * @return 任务名称
     */
    String getDisplayName();

    /**
     * 设置任务显示名称
     *
     * @param displayName
     */
    void setDisplayName(String displayName);

    /**
     * 事件处理
     *
     * @param event
     * @return
     */
    boolean dispatchEvent(TaskEvent event);
}
