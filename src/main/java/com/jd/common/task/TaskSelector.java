/*
 * Adds select, which produces tasks from parameters alone, to the filtering contract.
 */
package com.jd.common.task;

import java.util.List;
import java.util.Map;

/**
 * 筛选条件
 * <p>
 * 1、返回的集合根据不同的API定义有不同的含义。例如需要指定任务的ID，即可以每次调用{@link #select(Map)}不传任何参数<br>
 * 返回任务集合，或者携带内容关键字，而每次只返回任务集的一个元素。<br>
 *
 */
public interface TaskSelector<T> extends TaskFilter<T> {

    List<T> select(Map<String, Object> params);
}
