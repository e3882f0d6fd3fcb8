/*
 * Multi-queue base that refills per-key queues from a QueueLoader, both on demand and on a
 * schedule. A poll that finds its entry empty asks the loader for one element, while the scheduled
 * pass loads every known key with a poll size of 0, pushing all loaded elements into the queue.
 * The loader must be set before either path runs, since entries call it directly.
 */
package com.jd.common.queue;

import com.jd.common.queue.loader.QueueLoader;
import com.jd.common.timer.ScheduledTimer;
import com.jd.common.timer.ScheduledTimerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbstractLoadableMultiQueue<E> extends
		AbstractMultiQueue<E> implements LoadableMultiQueue<E>, Runnable {

	private ScheduledTimer scheduledTimer;
	
	/**
	 * 是否需要加锁实现线程安全，默认为true
	 */
	private boolean loadLock = true;

	/**
	 * 队列数据加载器，如果key的队列取数为空，将进行加载
	 */
	private QueueLoader<E> queueLoader;

	/**
	 * 开始执行队列加载线程
	 */
	public void start() {
		logger.info("LoadableMultiQueue start...");
		// Without an injected timer a default one is built; either way this object becomes the
		// command, so each tick runs autoloadQueue.
		if (scheduledTimer == null) {
			this.initDefaultScheduledTimer();
		}
		scheduledTimer.setCommand(this);
		scheduledTimer.start();
	}

	protected void initDefaultScheduledTimer() {
		ScheduledTimerConfig timerConfig = new ScheduledTimerConfig();
		timerConfig.setTimerName(this.getClass().getSimpleName());
		timerConfig.setScheduleMethod(ScheduledTimer.METHOD_SCHEDULE_AT_FIXED_RATE);
		// Fixed-rate schedule with initial delay, period and delay all 10, in whatever units
		// ScheduledTimerConfig uses.
		timerConfig.setInitialDelay(10);
		timerConfig.setPeriod(10);
		timerConfig.setDelay(10);
		this.scheduledTimer = new ScheduledTimer();
		this.scheduledTimer.setTimerConfig(timerConfig);
	}

	@Override
	public void run() {
		this.autoloadQueue();
	}

	/**
	 * 为所有已知key的队列加载数据
	 */
	protected void autoloadQueue() {
		logger.info("autoloadQueue running...");
		try {
			// An exception for one key skips the remaining keys of that pass, but it is logged
			// here and never escapes run.
			Set<String> keySet = keySet();
			if (keySet == null || keySet.isEmpty()) {
				logger.info("autoloadQueue: keySet is empty,return!");
				return;
			}
			// Walks a copy, taken under the set's lock, so a key added meanwhile does not break it.
			for (String key : new ArrayList<String>(keySet)) {
				logger.info("autoloadQueue:key[{}]", key);
				load(key, 0);
			}
		} catch (Exception e) {
			logger.error("autoloadQueue error:", e);
		}
	}

	/**
	 * 停止队列加载线程
	 */
	public void stop() {
		logger.info("LoadableMultiQueue stop...");
		if (scheduledTimer != null) {
			scheduledTimer.stop();
		}
	}

	@Override
	public E poll(String key) {
		QueueEntry<E> queueEntry = this.getQueueEntry(key);
		// With loadLock on, poll and any load it triggers run while holding the entry object's
		// monitor, so callers sharing that object take turns.
		if (isLoadLock()) {
			synchronized (queueEntry) {
				return pollLoad(queueEntry);
			}
		} else {
			return pollLoad(queueEntry);
		}
	}

	/**
	 * Takes from the queue first; only when that yields null does it load with pollSize 1 and
	 * return the first loaded element, or null if the loader gave nothing.
	 */
	protected E pollLoad(QueueEntry<E> queueEntry) {
		E e = queueEntry.poll();
		if (e != null) {
			return e;
		}
		List<E> data = this.load(queueEntry, 1);
		if (data != null && data.size() > 0) {
			return data.get(0);
		} else {
			logger.warn("pollLoad: return empty, return null!");
			return null;
		}
	}

	@Override
	public List<E> load(String key, int pollSize) {
		QueueEntry<E> queueEntry = this.getQueueEntry(key);
		return load(queueEntry, pollSize);
	}

	protected List<E> load(QueueEntry<E> queueEntry, int pollSize) {
		if (queueEntry instanceof LoadableQueueEntry) {
			LoadableQueueEntry<E> loadableQueueEntry = (LoadableQueueEntry<E>) queueEntry;
			return loadableQueueEntry.load(this.getQueueLoader(), pollSize);
		} else {
			// should never happen
			throw new RuntimeException("loadQueueData: queueEntry instanceof not be LoadableQueueEntry!");
		}
	}
	
	abstract class AbstractLoadableQueueEntry<E> extends
			AbstractMultiQueue<E>.AbstractQueueEntry<E> implements
			LoadableQueueEntry<E> {

		@Override
		public List<E> load(QueueLoader<E> queueLoader, int pollSize) {
			List<E> data = queueLoader.load(this.getKey(), this.size(),
					pollSize);
			List<E> result = new ArrayList<E>();
			if (data != null && data.size() > 0) {
				for (E e : data) {
					if (e == null) {
						continue;
					}
					if (result.size() >= pollSize) {
						this.offer(e);
					} else {
						result.add(e);
					}
				}
			}
			if (logger.isDebugEnabled()) {
				logger.debug("load({},{},{}),data[{}],result[{}]",
						this.getKey(), this.size(), pollSize, data, result);
			}
			return result;
		}

	}

	protected boolean isLoadLock() {
		return loadLock;
	}

	public void setLoadLock(boolean loadLock) {
		this.loadLock = loadLock;
	}

	public void setScheduledTimer(ScheduledTimer scheduledTimer) {
		this.scheduledTimer = scheduledTimer;
	}

	protected QueueLoader<E> getQueueLoader() {
		return queueLoader;
	}

	/**
	 * 设置队列加载器，需自行实现load方法<br/>
	 * 可根据需要是否load条件控制<br/>
	 * 例如：
	 * <pre>
	 * MultiQueue<Long> killingSkuIdQueue = new MemoryLoadableMultiQueue<Long>();
	   killingSkuIdQueue.setQueueLoader(new QueueLoader<Long>() {
			public List<Long> load(String key, int currentSize, int pollSize) {
				if ((System.currentTimeMillis() / 1000) >= 1234567890) {
					// 只验证秒杀开始时间
					return null;
				}
				List<Long> list = new ArrayList<Long>();
				int eachSize = 2;
				for (int i = 0; i < eachSize; i++) {
					list.add(currentSize + i);
				}
				return list;
			}
		});
		killingSkuIdQueue.offer("key", 1L);
		killingSkuIdQueue.offer("key", 2L);
		killingSkuIdQueue.start();
 	   </pre>
	 * @param queueLoader
	 */
	public void setQueueLoader(QueueLoader<E> queueLoader) {
		this.queueLoader = queueLoader;
	}

}
