package com.jd.common.task.support;

/**
 * 默认的任务支持器
 * 
 */
public final class DefaultTaskSupporter<T> extends AbstractTaskSupporter<T> {
}
