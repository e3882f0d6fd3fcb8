package com.jd.common.queue.types;

import com.jd.common.queue.MemoryLoadableMultiQueue;

/**
 * 描述 : String基于内存循环加载类型的queue
 * <p>
 */
public class StringMemoryLoadableMultiQueue extends MemoryLoadableMultiQueue<String> {

}
