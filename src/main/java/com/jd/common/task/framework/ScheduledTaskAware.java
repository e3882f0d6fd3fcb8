package com.jd.common.task.framework;

import com.jd.common.task.ScheduledTask;

/**
 * 定时任务感应器
 * 
 */

public interface ScheduledTaskAware<T> {

	/**
	 * 设置定时任务
	 * 
	 * @param scheduledTask
	 *            定时任务
	 */
	void setScheduledTask(ScheduledTask<T> scheduledTask);
}
