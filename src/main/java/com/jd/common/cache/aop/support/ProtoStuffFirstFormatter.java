/*
 * Serializes cached method results to bytes, either with ProtoStuff by default or through an
 * optional older formatter. It reads them back with ProtoStuff directly or through a
 * CompatibleStrategy that inspects the stored bytes. Writing and reading are configured
 * separately: format consults only oldFormatter and parse consults only compatibleStrategy.
 * Reading data written by the older formatter therefore depends on a strategy having been set
 * through setCompatibleStrategy or setOldFormatterIsJSON.
 */
package com.jd.common.cache.aop.support;

import com.jd.common.cache.aop.CacheMethodFormater;
import com.jd.common.cache.aop.support.protostuff.CompatibleStrategy;
import com.jd.common.cache.aop.support.protostuff.JSONCompatibleStrategy;
import com.jd.common.cache.aop.support.protostuff.NativeCompatibleStrategy;
import com.jd.common.util.ProtoStuffUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * for ProtoStuffUtils.
 * <p>
 * 优先使用protoStuff对数据进行系列化,若指定了oldFormater，将使用该formatter
 * 当get数据的时候，本类通过检测byte数据, 来解析使用了哪种系列化方式。
 */
public class ProtoStuffFirstFormatter implements CacheMethodFormater {
    private final static Logger LOGGER = LoggerFactory.getLogger(ProtoStuffFirstFormatter.class);

    private CacheMethodFormater oldFormatter;

    private CompatibleStrategy compatibleStrategy;

    public CacheMethodFormater getOldFormatter() {
        return oldFormatter;
    }

    public void setOldFormatter(CacheMethodFormater oldFormatter) {
        this.oldFormatter = oldFormatter;
    }

    /**
     * 使用指定的formatter进行系列化，未指定时使用protoStuff
     *
     * @param value
     * @param target
     * @param method
     * @return
     */
    @Override
    public Object format(Object value, Object target, Method method) {
        // Output of the older formatter is normalized to byte[]: bytes pass through, strings are
        // encoded with ProtoStuffUtils.CHARSET_STRING, and any other type raises a
        // RuntimeException.
        if (oldFormatter != null) {
            Object val = oldFormatter.format(value, target, method);
            if (val instanceof byte[]) {
                return val;
            } else if (val instanceof String) {
                return ((String) val).getBytes(ProtoStuffUtils.CHARSET_STRING);
            } else {
                throw new RuntimeException("ProtoStuffFirstFormatter oldFormatter error type " + val.getClass());
            }
        } else {
            LOGGER.trace("pb format");
            // The generic return type, such as List<String> rather than the erased List, is what
            // ProtoStuff receives here.
            Type returnType = method.getGenericReturnType();
            return ProtoStuffUtils.serialize(value, returnType);
        }
    }

    /**
     * @param value
     * @param target
     * @param method
     * @return
     */
    @Override
    public Object parse(Object value, Object target, Method method) {
        if (compatibleStrategy != null) {
            // Strategies take the erased Class, so a return type like List<String> reaches them
            // only as List. The fallback below keeps the full generic type and expects value to be
            // a byte[].
            Class<?> returnType = method.getReturnType();
            return compatibleStrategy.parse(value, returnType);
        } else {
            byte[] bytes = (byte[]) value;
            Type genericReturnType = method.getGenericReturnType();
            return ProtoStuffUtils.deserialize(bytes, genericReturnType);
        }
    }


    public CompatibleStrategy getCompatibleStrategy() {
        return this.compatibleStrategy;
    }

    public void setCompatibleStrategy(CompatibleStrategy compatibleStrategy) {
        this.compatibleStrategy = compatibleStrategy;
    }

    /**
     * 目前仅支持 JSONCompatibleStrategy 和
     * NativeCompatibleStrategy
     *
     * @param isJson
     */
    public void setOldFormatterIsJSON(boolean isJson) {
        this.compatibleStrategy = isJson ? new JSONCompatibleStrategy() : new NativeCompatibleStrategy();
    }
}
