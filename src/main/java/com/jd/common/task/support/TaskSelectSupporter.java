package com.jd.common.task.support;

import java.util.List;
import java.util.Map;

/**
 * 任务选择支持器
 * 
 */
public interface TaskSelectSupporter<T> extends TaskFilterSupporter<T> {

	/**
	 * 选取任务
	 * 
	 * @param parameterMap
	 *            参数列表
	 * @return 任务BO列表
	 */
	List<T> selectTask(Map<String, Object> parameterMap);
}
