package com.jd.common.task.support;

import com.jd.common.task.event.TaskEventListener;

/**
 * 任务支持器
 * 
 */
public interface TaskSupporter<T> extends TaskEventListener, TaskSelectSupporter<T>, TaskExecuteSupporter<T> {

}
