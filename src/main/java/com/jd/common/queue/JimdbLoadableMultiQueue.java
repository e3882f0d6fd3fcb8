/*
 * Loadable multi-queue whose per-key queues live as lists behind a Cluster client, stored under
 * keyPrefix plus the key. Entries hold only their key and are created anew on every getQueueEntry
 * call, so all state sits in the remote list. Offer appends at the tail and poll pops from the
 * head, giving FIFO order. Subclasses supply convertToType to turn stored strings back into
 * elements.
 */
package com.jd.common.queue;

import com.jd.jim.cli.Cluster;

import java.util.List;

public abstract class JimdbLoadableMultiQueue<E> extends
		AbstractLoadableMultiQueue<E> {

	private Cluster jimdbClient;

	private String keyPrefix = JimdbLoadableMultiQueue.class.getSimpleName()
			+ ".";

	@Override
	public QueueEntry<E> getQueueEntry(String key) {
		// 每次返回一个新的实体
		if (key == null || key.length() == 0) {
			throw new IllegalArgumentException(
					"getQueueEntry key can not be empty!");
		}
		JimdbLoadableQueueEntry<E> queueEntry = new JimdbLoadableQueueEntry<E>();
		queueEntry.setKey(key);
		return queueEntry;
	}

	protected String getJimdbKey(String key) {
		// Example: with keyPrefix "q." the key sku maps to the list q.sku.
		return this.getKeyPrefix() + key;
	}

	protected String convertToString(Object e) {
		return String.valueOf(e);
	}

	protected abstract Object convertToType(String value);

	class JimdbLoadableQueueEntry<E> extends
			AbstractLoadableMultiQueue<E>.AbstractLoadableQueueEntry<E> {

		@Override
		public int size() {
			String jimdbKey = getJimdbKey(getKey());
			Long length = jimdbClient.lLen(jimdbKey);
			return length.intValue();
		}

		@Override
		public boolean offer(E e) {
			// Registers the key locally so the scheduled load pass will visit it.
			if (!keySet().contains(this.getKey())) {
				keySet().add(this.getKey());
			}
			String jimdbKey = getJimdbKey(getKey());
			String value = JimdbLoadableMultiQueue.this.convertToString(e);
			Long count = jimdbClient.rPush(jimdbKey, value);
			return count > 0;
		}

		@Override
		public E poll() {
			String jimdbKey = getJimdbKey(getKey());
			String value = jimdbClient.lPop(jimdbKey);
			return (E) JimdbLoadableMultiQueue.this.convertToType(value);
		}

		@Override
		public E peek() {
			String jimdbKey = getJimdbKey(getKey());
			List<String> val_list = jimdbClient.lRange(jimdbKey,
					0, 1);
			// An empty or null range means the list is empty, so peek returns null.
			if (val_list == null || val_list.size() < 1) {
				return null;
			}
			return (E) JimdbLoadableMultiQueue.this.convertToType(val_list
					.get(0));
		}

	}

	protected Cluster getJimdbClient() {
		return jimdbClient;
	}

	public void setJimdbClient(Cluster jimdbClient) {
		this.jimdbClient = jimdbClient;
	}

	public String getKeyPrefix() {
		return keyPrefix;
	}

	public void setKeyPrefix(String keyPrefix) {
		this.keyPrefix = keyPrefix;
	}

}
