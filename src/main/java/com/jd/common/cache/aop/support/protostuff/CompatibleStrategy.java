package com.jd.common.cache.aop.support.protostuff;

/**
 * 系列化格式兼容处理策略
 */
public interface CompatibleStrategy {
    <T> T parse(Object input, Class<T> returnType);
}
