package com.jd.common.task.support;

/**
 * 任务执行支持器
 * 
 */
public interface TaskExecuteSupporter<T> {

	/**
	 * 开始执行任务
	 * 
	 * @param taskBO
	 *            任务BO
	 * @return True to continue the notification, False to discontinue it.
	 */
	boolean executeBegin(T taskBO);

	/**
	 * 任务执行成功
	 * 
	 * @param taskBO
	 *            任务BO
	 * @return True to continue the notification, False to discontinue it.
	 */
	boolean executeSucceed(T taskBO);

	/**
	 * 执行成功({@link #executeSucceed(Object)})时抛出异常
	 * 
	 * @param taskBO
	 *            任务BO
	 * @return True to continue the notification, False to discontinue it.
	 */
	boolean executeSucceedException(T taskBO);

	/**
	 * 任务执行失败
	 * 
	 * @param taskBO
	 *            任务BO
	 * @return True to continue the notification, False to discontinue it.
	 */
	boolean executeFailed(T taskBO);

	/**
	 * 执行失败({@link #executeFailed(Object)})时抛出异常
	 * 
	 * @param taskBO
	 *            任务BO
	 * @return True to continue the notification, False to discontinue it.
	 */
	boolean executeFailedException(T taskBO);

	/**
	 * 执行失败({@link #executeFailed(Object)})且最大重试次数后仍然失败({@link #executeFailedException(Object)}时抛出异常)取执行异常方法
	 * 
	 * @param taskBO
	 *            任务BO
	 * @return True to continue the notification, False to discontinue it.
	 */
	boolean executeException(T taskBO);

	/**
	 * 执行任务结束
	 * 
	 * @param taskBO
	 *            任务BO
	 * @return True to continue the notification, False to discontinue it.
	 */
	boolean executeEnd(T taskBO);
}
