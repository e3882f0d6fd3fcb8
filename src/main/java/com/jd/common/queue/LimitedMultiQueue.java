package com.jd.common.queue;

import java.util.List;

/**
 * A limit of 0 or less makes every offer evict all elements, including the one just added.
 */
public interface LimitedMultiQueue<E> extends MultiQueue<E> {

	/**
	 * 限制队列长度，防止内存数据溢出，此数值大小请根据待缓存数据大小合理设置<br/>
	 * 如果达到容量限制，将FIFO的方式移除最早的元素
	 * 
	 * @param limitSize
	 */
	public void setLimitSize(int limitSize);

	/**
	 * 依次返回队列前size个元素，最多返回size个元素
	 * 
	 * @param key
	 * @param size
	 * @return
	 */
	public List<E> peekList(String key, int size);

	/**
	 * 队列实体，一个key对应一个队列实体
	 */
	public interface LimitedQueueEntry<E> {

		/**
		 * 队列实体限制队列长度
		 * 
		 * @param entryLimitSize
		 */
		public void setEntryLimitSize(int entryLimitSize);

		/**
		 * 依次返回队列前size个元素，返回size个元素队列
		 * 
		 * @param size
		 * @return
		 */
		public List<E> peekList(int size);

	}

}
