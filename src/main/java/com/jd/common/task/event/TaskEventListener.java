package com.jd.common.task.event;

import com.jd.common.event.EventListener;

/**
 * 任务事件监听者
 * 
 * 
 */
public interface TaskEventListener extends EventListener<TaskEvent> {

	/**
	 * 处理任务事件
	 * 
	 * @param event
	 * @return True to continue the notification, False to discontinue it.
	 */
	boolean processEvent(TaskEvent event);
}
