package com.jd.common.task.support;

import java.util.List;
import java.util.Map;

/**
 * 任务过滤支持器
 * 
 */
public interface TaskFilterSupporter<T> {

	/**
	 * 过滤任务
	 * 
	 * @param taskBOList
	 *            任务{@linkplain T}列表
	 * @param parameterMap
	 *            参数列表
	 * @return 过滤后的任务{@linkplain T}列表
	 */
	List<T> filterTask(List<T> taskBOList, Map<String, Object> parameterMap);
}
