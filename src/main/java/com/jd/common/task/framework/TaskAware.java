package com.jd.common.task.framework;

import com.jd.common.task.Task;

/**
 * 任务感应器
 * 
 */
public interface TaskAware<T> {

	/**
	 * 设置任务
	 * 
	 * @param task
	 *            任务
	 */
	void setTask(Task<T> task);
}
