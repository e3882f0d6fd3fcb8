package com.jd.common.queue;

import com.jd.common.queue.loader.QueueLoader;

import java.util.List;

public interface LoadableMultiQueue<E> extends MultiQueue<E> {

	/**
	 * 根据key加载数据，有三种使用情况：<br/>
	 * 1、用于定时任务等手工批量加载时使用，pollSize <= 0，表示获取全部数据，其余表示最大加载个数<br/>
	 * 2、用于poll中队列数据为空时使用，pollSize为poll的参数<br/>
	 * 3、用于其他情况默认配置策略<br/>
	 * 返回值size <= pollSize，用于之前的queueEntry设置数据，如果pollSize <=0，返回空集合<br/>
	 * 并不保证返回List与所有实体的完全一致，因为封装方法，可能会有线程安全，业务逻辑和删除过期数据的处理<br/>
	 * @param key
	 * @param pollSize
	 * @return
	 */
	public List<E> load(String key, int pollSize);

	/**
	 * 队列实体，一个key对应一个队列实体
	 */
	public interface LoadableQueueEntry<E> {

		/**
		 * 加载数据
		 * 
		 * @param queueLoader
		 * @param pollSize
		 * @return
		 */
		public List<E> load(QueueLoader<E> queueLoader, int pollSize);

	}

}
