/*
 * In-memory capped multi-queue: each key gets one entry held in a concurrent map, and every entry
 * operation runs under that entry's monitor. An offer beyond the entry's cap drops the oldest
 * elements until the size fits, so each key keeps its newest items.
 */
package com.jd.common.queue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

public class MemoryLimitedMultiQueue<E> extends
		AbstractLimitedMultiQueue<E> {

	/**
	 * key与队列实体的缓存，一个key对应一个队列实体
	 */
	protected volatile ConcurrentMap<String, MemoryLimitedQueueEntry> cache = new ConcurrentHashMap<>();

	/**
	 * 获取key对应的队列实体，不存在时创建并放入缓存<br/>
	 * 此处不加锁，并发创建时以先放入缓存的实体为准<br/>
	 * 无销毁策略，请事先评估缓存数据总量，保证在一定条件下不爆内存<br/>
	 */
	public QueueEntry<E> getQueueEntry(String key) {
		if (key == null || key.length() == 0) {
			throw new IllegalArgumentException("getQueueEntry key can not be empty!");
		}
		// Check-then-create without a lock: if two threads race, putIfAbsent keeps the first
		// stored entry and the loser's new entry is discarded.
		MemoryLimitedQueueEntry<E> queueEntry = cache.get(key);
		if (queueEntry != null) {
			return queueEntry;
		}
		queueEntry = new MemoryLimitedQueueEntry<E>();
		queueEntry.setKey(key);
		// The cap is copied at creation, so a later setLimitSize only affects keys first seen
		// afterward; with the no-argument constructor it is 0.
		queueEntry.setEntryLimitSize(this.getLimitSize());
		MemoryLimitedQueueEntry<E> oldCacheEntry = cache.putIfAbsent(key, queueEntry);
		if (null != oldCacheEntry) {
			logger.info("getQueueEntry: key["+key+"] already exist!");
			queueEntry = oldCacheEntry;
		}
		return queueEntry;
	}

	/**
	 * 队列实体，一个key对应一个队列实体
	 */
	class MemoryLimitedQueueEntry<E> extends AbstractLimitedMultiQueue<E>.AbstractLimitedQueueEntry<E> {
		
		/**
		 * 队列数据，所有操作都对实体加锁
		 */
		private volatile Queue<E> queue = new ConcurrentLinkedQueue<E>();

        @Override
		public int size() {
			synchronized (this) {
				return queue.size();
			}
		}

		@Override
		public boolean offer(E e) {
			synchronized (this) {
				if (!keySet().contains(this.getKey())) {
					keySet().add(this.getKey());
				}
				boolean offer = queue.offer(e);
				// Example: with cap 3 and [a,b,c], offering d gives [a,b,c,d] and then drops a;
				// with cap 0 the new element is removed at once, yet true is still returned.
				while (queue.size() > this.getEntryLimitSize()) {
					E polled = queue.poll();
					if (logger.isDebugEnabled()) {
						logger.debug("offer-poll:key[{}],offer[{}],poll[{}]", this.getKey(), e, polled);
					}
				}
				return offer;
			}
		}

		@Override
		public E poll() {
			synchronized (this) {
				return queue.poll();
			}
		}

		@Override
		public E peek() {
			synchronized (this) {
				return queue.peek();
			}
		}

		@Override
		public List<E> peekList(int size) {
			synchronized (this) {
				int count = 0;
				// A negative size makes this ArrayList constructor throw.
				List<E> list = new ArrayList<E>(size);
				Iterator<E> iter = queue.iterator();
				while (count < size && iter.hasNext()) {
					E e = iter.next();
					if (e != null) {
						list.add(e);
						count++;
					}
				}
				return list;
			}
		}

	}

	public MemoryLimitedMultiQueue() {
		super();
	}

	public MemoryLimitedMultiQueue(int size) {
		super(size);
	}


}
