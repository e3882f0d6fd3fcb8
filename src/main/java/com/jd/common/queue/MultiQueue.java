package com.jd.common.queue;

import java.util.Set;

/**
 * 描述 : 获取给出的key的队列
 * <p>
 */
public interface MultiQueue<E> {

    /**
     * One entry is the queue for a single key, and it is obtained from the owning multi-queue.
     */
    interface QueueEntry<E> {

        /**
         * 描述 : 队列key
         */
        String getKey();

        /**
         * 描述 : 获取key的队列长度
         */
        int size();

        /**
         * 描述 : 入队保证KeySet集合也存在该key值，在有可能的高并发下queueEntry可能是多个
         */
        boolean offer(E e);

        /**
         * 描述 : 出队
         */
        E poll();

        /**
         * 描述 : 多线程时该方法得到的结果并不准确
         */
        E peek();
    }


    /**
     * 描述 : 管理的队列名
     */
    public Set<String> keySet();

    /**
     * 描述 : 获取key的队列长度
     */
    public int size(String key);

    /**
     * 描述 : 入队
     */
    public boolean offer(String key, E e);

    /**
     * 描述 : 出队
     */
    public E poll(String key);

    /**
     * 描述 : 多线程时该方法得到的结果并不准确
     */
    public E peek(String key);

}
