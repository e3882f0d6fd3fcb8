/*
 * Decodes cached bytes that may hold either a Java-serialized object or ProtoStuff data. If there
 * are at least six bytes and the first two match the Java object stream header 0xAC 0xED,
 * SerializeUtils handles them. Otherwise ProtoStuff deserializes them to the requested return
 * type. Input that is not a byte[] is rejected.
 */
package com.jd.common.cache.aop.support.protostuff;

import com.jd.common.util.ProtoStuffUtils;
import com.jd.common.util.SerializeUtils;

/**
 * 使用java默认的系列化方式进行系列化
 */
public class NativeCompatibleStrategy implements CompatibleStrategy {

    private static final int MIN_NATIVE_LENGTH = 6;

    @Override
    public <T> T parse(Object value, Class<T> returnType) {
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            if (maybeNative(bytes)) {
                return (T) SerializeUtils.unserialize(bytes);
            }

            return ProtoStuffUtils.deserialize(bytes, returnType);
        }
        throw new IllegalArgumentException("value type must be byte[]");
    }


    private boolean maybeNative(byte[] bytes) {
        int byteLength = bytes.length;
        return byteLength >= MIN_NATIVE_LENGTH && bytes[0] == (byte) 0xAC && bytes[1] == (byte) 0xED;
    }
}
