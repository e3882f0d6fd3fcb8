/*
 * JSON conversion through two shared Jackson mappers: one uses the defaults, and one writes and
 * reads dates in the yyyy-MM-dd HH:mm:ss pattern. Every Jackson failure is rethrown unchecked
 * through Exceptions.unchecked.
 */
package com.jd.common.util;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Json工具类
 */
public class JacksonUtils {

    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final ObjectMapper mapper = new ObjectMapper();

    private static final ObjectMapper formatMapper = new ObjectMapper();

    static {
        // Runs after both static fields are initialised, because it follows them in the source.
        formatMapper.setDateFormat(new SimpleDateFormat(DATE_FORMAT_PATTERN));
    }

    public static String toJson(Object obj) {
        return toJson(mapper, obj);
    }

    /**
     * 日期格式为yyyy-MM-dd HH:mm:ss
     */
    public static String toJsonWithFormat(Object obj) {
        return toJson(formatMapper, obj);
    }

    public static <T> T parseJson(String json, Type type) {
        try {
            // constructType keeps the generic information from a Type such as a ParameterizedType,
            // so a List of a bean type parses to bean elements rather than maps.
            return mapper.readValue(json, mapper.getTypeFactory().constructType(type));
        } catch (Exception e) {
            throw Exceptions.unchecked(e);
        }
    }

    /**
     * 日期格式为yyyy-MM-dd HH:mm:ss
     */
    public static <T> T parseJsonWithFormat(String json, Class<T> clazz) {
        try {
            return formatMapper.readValue(json, clazz);
        } catch (Exception e) {
            throw Exceptions.unchecked(e);
        }
    }

    private static String toJson(ObjectMapper objectMapper, Object obj) {
        try {
            return objectMapper.writeValueAsString(obj);
        } catch (Exception e) {
            throw Exceptions.unchecked(e);
        }
    }
}
