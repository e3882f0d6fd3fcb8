/*
 * Keeps one in-memory queue per string key, creating each entry on first request and sharing it
 * through a concurrent map. Every entry wraps a ConcurrentLinkedQueue and locks on itself for each
 * operation. Its offer first adds the entry's key to the enclosing object's keySet() and then
 * enqueues, so a key appears there once data has been offered under it.
 */
package com.jd.common.queue;

import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

/**
 * 描述 : 基于内存的循环加载queue，注意多线程使用请额外保护！
 * <p>
 */
public class MemoryLoadableMultiQueue<E> extends AbstractLoadableMultiQueue<E> {

	protected volatile ConcurrentMap<String, MemoryLoadableQueueEntry> cache = new ConcurrentHashMap<String, MemoryLoadableQueueEntry>();


	@Override
	public QueueEntry<E> getQueueEntry(String key) {
		if (key == null || key.length() == 0)
			throw new IllegalArgumentException("getQueueEntry key can not be empty!");

		MemoryLoadableQueueEntry<E> queueEntry = cache.get(key);
		if (queueEntry != null) {
			return queueEntry;
		}
		
		queueEntry = new MemoryLoadableQueueEntry<E>();
		queueEntry.setKey(key);
		
		// Another thread may insert between the get above and this call; putIfAbsent then returns
		// that entry and the fresh one is dropped, so all callers share one entry per key.
		MemoryLoadableQueueEntry<E> oldCacheEntry = cache.putIfAbsent(key, queueEntry);
		if (null != oldCacheEntry) {
			logger.info("getQueueEntry: key[{}] already exist!", key);
			queueEntry = oldCacheEntry;
		}
		
		return queueEntry;
	}

	/**
	 * 描述 : 基于内存的循环加载entry
	 * <p>
	 * 
	 */
	class MemoryLoadableQueueEntry<E> extends AbstractLoadableQueueEntry<E> {

		private volatile Queue<E> queue = new ConcurrentLinkedQueue<E>();

		MemoryLoadableQueueEntry() {
			super();
		}

		/**
		 * 描述 : 获取key的队列长度
		 */
		@Override
		public int size() {
			synchronized (this) {
				return queue.size();
			}
		}

		/**
		 * 描述 : 入队保证KeySet集合也存在该key值，在有可能的高并发下queueEntry可能是多个
		 */
		@Override
		public boolean offer(E e) {
			synchronized (this) {
				// The key is added here rather than when the entry is created, so merely asking
				// for an entry does not register its key.
				if (!MemoryLoadableMultiQueue.this.keySet().contains(getKey())) {
					MemoryLoadableMultiQueue.this.keySet().add(getKey());
				}
				return queue.offer(e);
			}
		}

		/**
		 * 描述 : 出队
		 */
		@Override
		public E poll() {
			synchronized (this) {
				return queue.poll();
			}
		}

		/**
		 * 描述 : 多线程时该方法得到的结果并不准确
		 */
		@Override
		public E peek() {
			synchronized (this) {
				return queue.peek();
			}
		}

	}

}
