package com.jd.common.task.support;

/**
 * 任务队列名称生成器
 * 
 */
public interface TaskQueueGenerator {

	/**
	 * 生成任务队列名称，用于存储任务消息
	 * 
	 * @param taskName
	 *            任务名称
	 * @param subSystem
	 *            任务所属子系统
	 * @return 任务队列名称
	 */
	String generateTaskQueue(String taskName, String subSystem);
}
