/*
 * Event carrying only its source; EventObject rejects a null source with IllegalArgumentException.
 */
package com.jd.common.task.event;

import java.util.EventObject;

/**
 * 任务事件
 * 
 */
public class TaskEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public TaskEvent(Object source) {
		super(source);
	}
}
