package com.jd.common.queue.types;

import com.jd.common.queue.MemoryLoadableMultiQueue;

/**
 * 描述 : Long基于内存循环加载类型的queue
 * <p>
 */
public class LongMemoryLoadableMultiQueue extends MemoryLoadableMultiQueue<Long> {

}
