/*
 * Turns stored string values into Long for the parent queue. A null value or the text "null" gives
 * null. Any other text goes through Long.valueOf, which throws NumberFormatException on
 * non-numeric text.
 */
package com.jd.common.queue.types;

import com.jd.common.queue.JimdbLoadableMultiQueue;

/**
 * 描述 : Long基于jimdb循环加载类型的queue
 * <p>
 */
public class LongJimdbLoadableMultiQueue extends JimdbLoadableMultiQueue<Long> {

    @Override
    protected Object convertToType(String value) {
        if (value == null || value.equals("null")) {
            return null;
        } else {
            return Long.valueOf(value);
        }
    }

}
