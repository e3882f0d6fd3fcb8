package com.jd.common.queue.loader;

import java.util.List;

/**
 * 描述 : 加载数据到queue，注意多线程使用请额外保护
 * <p>
 */
public interface QueueLoader<E> {

    /**
     * 描述 : 从远端加载数据
     */
    public List<E> load(String key, int existSize, int pollSize);

}
