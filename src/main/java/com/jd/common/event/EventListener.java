package com.jd.common.event;

/**
 * 事件监听者
 * 
 */
public interface EventListener<E> {

	/**
	 * 处理事件
	 * 
	 * @param event
	 * @return True to continue the notification, False to discontinue it.
	 */
	boolean processEvent(E event);
}
