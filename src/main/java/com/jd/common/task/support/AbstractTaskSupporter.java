/*
 * Default TaskSupporter whose lifecycle hooks all return true, whose selection yields no tasks and
 * whose filter passes tasks through; subclasses override only the steps they need.
 */
package com.jd.common.task.support;

import com.jd.common.task.event.TaskEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 任务支持器基类：所有通知均继续执行，过滤不改变任务列表，选取返回空列表
 * 
 */
public abstract class AbstractTaskSupporter<T> implements TaskSupporter<T> {

	@Override
	public boolean processEvent(TaskEvent event) {
		return true;
	}

	@Override
	public List<T> selectTask(Map<String, Object> parameterMap) {
		// A new mutable list on each call, so callers may add to it.
		return new ArrayList<T>();
	}

	@Override
	public List<T> filterTask(List<T> taskBOList, Map<String, Object> parameterMap) {
		// Returns the same list instance, not a copy.
		return taskBOList;
	}

	@Override
	public boolean executeBegin(T taskBO) {
		return true;
	}

	@Override
	public boolean executeSucceed(T taskBO) {
		return true;
	}

	@Override
	public boolean executeSucceedException(T taskBO) {
		return true;
	}

	@Override
	public boolean executeFailed(T taskBO) {
		return true;
	}

	@Override
	public boolean executeFailedException(T taskBO) {
		return true;
	}

	@Override
	public boolean executeException(T taskBO) {
		return true;
	}

	@Override
	public boolean executeEnd(T taskBO) {
		return true;
	}
}
