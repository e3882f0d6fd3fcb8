/*
 * Base for keyed queues: size, offer, poll and peek each resolve the key to an entry through the
 * subclass's getQueueEntry and delegate to it.
 */
package com.jd.common.queue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMultiQueue<E> implements MultiQueue<E> {
	
	/**
	 * 日志输出
	 */
	protected final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * 此处使用volatile，保持内存可见性
	 */
	private volatile Set<String> keySet = Collections.synchronizedSet(new HashSet<String>());
	
	/**
	 * 获取队列实体
	 * @param key
	 * @return 队列实体
	 */
	public abstract QueueEntry<E> getQueueEntry(String key);

	@Override
	public Set<String> keySet() {
		// Returns the live synchronized set, not a copy; the memory and list-backed entries add
		// their key when offered to, so callers that iterate must lock or copy it.
		return keySet;
	}
	
	@Override
	public int size(String key) {
		QueueEntry<E> queueEntry = getQueueEntry(key);
		return queueEntry.size();
	}
	
	@Override
	public boolean offer(String key, E e) {
		QueueEntry<E> queueEntry = getQueueEntry(key);
		return queueEntry.offer(e);
	}
	
	@Override
	public E poll(String key) {
		QueueEntry<E> queueEntry = getQueueEntry(key);
		return queueEntry.poll();
	}
	
	@Override
	public E peek(String key) {
		QueueEntry<E> queueEntry = getQueueEntry(key);
		return queueEntry.peek();
	}
	
	/**
	 * 队列实体，一个key对应一个队列实体
	 */
	abstract class AbstractQueueEntry<E> implements QueueEntry<E> {
		
		/**
		 * Key this entry serves; subclasses set it right after creating the entry.
		 */
		private String key;

		public String getKey() {
			return key;
		}

		protected void setKey(String key) {
			this.key = key;
		}
		
	}

}
