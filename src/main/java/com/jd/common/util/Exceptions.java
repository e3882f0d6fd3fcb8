/*
 * Turns any exception into a RuntimeException, wrapping checked ones as the cause; it returns
 * rather than throws, so callers write throw Exceptions.unchecked(e).
 */
package com.jd.common.util;

/**
 * 异常工具类
 */
public class Exceptions {

    /**
     * 将checked exception转换为unchecked exception
     */
    public static RuntimeException unchecked(Exception e) {
        if (e instanceof RuntimeException) {
            return (RuntimeException) e;
        }
        return new RuntimeException(e);
    }
}
