/*
 * Base for multi-queues whose per-key entries are capped in length; it keeps the queue-wide limit
 * and serves peekList by delegating to the key's entry.
 */
package com.jd.common.queue;

import java.util.List;

public abstract class AbstractLimitedMultiQueue<E> extends AbstractMultiQueue<E>
		implements LimitedMultiQueue<E> {

	/**
	 * 队列限制长度，同{@link #setLimitSize(int)}
	 */
	private int limitSize;

	/**
	 * With this constructor limitSize stays 0.
	 */
	public AbstractLimitedMultiQueue() {
		super();
	}

	public AbstractLimitedMultiQueue(int size) {
		super();
		this.limitSize = size;
	}

	@Override
	public List<E> peekList(String key, int size) {
		QueueEntry<E> queueEntry = getQueueEntry(key);
		// peekList works only on entries that implement LimitedQueueEntry; any other entry type
		// raises a RuntimeException.
		if (queueEntry instanceof LimitedQueueEntry) {
			LimitedQueueEntry<E> limitedQueueEntry = (LimitedQueueEntry<E>) queueEntry;
			return limitedQueueEntry.peekList(size);
		} else {
			// shoud never happen
			throw new RuntimeException("peekList:this.getQueueEntry(" + key
					+ ") instanceof not be LimitedQueueEntry!");
		}
	}

	abstract class AbstractLimitedQueueEntry<E> extends
			AbstractMultiQueue<E>.AbstractQueueEntry<E> implements
			LimitedQueueEntry<E> {

		/**
		 * Per-entry cap, kept apart from the queue-wide limitSize so each entry holds the value it
		 * was given.
		 */
		private int entryLimitSize;

		public int getEntryLimitSize() {
			return entryLimitSize;
		}

		public void setEntryLimitSize(int entryLimitSize) {
			this.entryLimitSize = entryLimitSize;
		}

	}

	protected int getLimitSize() {
		return limitSize;
	}

	/**
	 * 限制队列长度，防止内存数据溢出，此数值大小请根据待缓存数据大小合理设置<br/>
	 * 如果达到容量限制，将FIFO的方式移除最早的元素
	 * 
	 * @param limitSize
	 */
	@Override
	public void setLimitSize(int limitSize) {
		this.limitSize = limitSize;
	}

}
