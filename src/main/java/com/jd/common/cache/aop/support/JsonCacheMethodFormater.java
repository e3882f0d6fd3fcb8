/*
 * Turns cached method results into JSON text with Jackson on write, and back into objects of the
 * method's declared generic return type on read. Both directions return null for null input. Any
 * failure is logged rather than thrown, so a broken entry reads as null.
 */
package com.jd.common.cache.aop.support;

import com.jd.common.cache.aop.CacheMethodFormater;
import com.jd.common.util.JacksonUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Json 格式化器实现
 */
public class JsonCacheMethodFormater implements CacheMethodFormater {

    private static final Logger logger = LoggerFactory.getLogger(JsonCacheMethodFormater.class);

    /**
     * 格式化
     *
     * @param value
     */
    @Override
    public Object format(Object value, Object target, Method method) {
        if (value == null) {
            return null;
        }
        try {
            return JacksonUtils.toJson(value);
        } catch (Exception e) {
            logger.error("format-error:",e);
        }
        return null;
    }

    /**
     * 解析对象
     *
     * @param value
     * @return
     */
    @Override
    public Object parse(Object value, Object target, Method method) {
        if (value == null) {
            return null;
        }
        try {
            // A value that is not a String fails this cast; the exception is caught below, logged,
            // and null is returned.
            String json = (String) value;
            if (json == null || json.length() == 0) {
                return null;
            }

            Type type = method.getGenericReturnType();

            return JacksonUtils.parseJson(json, type);
        } catch (Exception e) {
            logger.error("parse-error:",e);
        }
        return null;
    }
}
