/*
 * Fills {placeholder} markers in a message template from an argument array, a bean or a map. Each
 * form builds a map from marker text to value, and replaceMarkers substitutes every {key} in turn.
 * With an array the markers are index expressions read through BeanPropertyUtils, with a bean they
 * are its property names, and with a map they are its keys. Date values are written in a
 * millisecond pattern.
 */
package com.jd.common.util;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息处理工具类
 *
 */
public class MessageUtils {

    private static final Logger logger = LoggerFactory.getLogger(MessageUtils.class);
    private static final String MARKER_BEGIN = "{";
    private static final String MARKER_END = "}";
    /**
     * The same millisecond pattern that BeanPropertyUtils registers for its converter.
     */
    private static String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * 格式化数据(消息格式化为字符串格式) ,args为bean类
     *
     * @param message
     * @param args
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public static String format(String message, Object[] args) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {

        // Empty input returns the message unchanged, and so does an empty argument array, since no
        // placeholder could be read.
        if (message == null || message.length() < 1 || args == null || args.length < 1) {
            logger.warn("format: parameter is empty, return message!");
            return message;
        }

        //提取所有占位表达式
        List<String> markers = BeanPropertyUtils.matcherExpr(message);

        if (markers == null || markers.size() <= 0)
            return message;

        //由各个表达式返回参数列表
        Map<String, Object> params = BeanPropertyUtils.getBeanProperty(args, markers);
        return replaceMarkers(message, params);
    }


    /**
     * 格式化消息(消息格式化为字符串格式)，bean为bean类
     *
     * @param message
     * @param bean
     * @return
     */
    public static String format(String message, Object bean) {
        if (message == null || message.length() < 1 || bean == null) {
            logger.warn("format: parameter is empty, return message!");
            return message;
        }
        Map<String, Object> params;
        try {
            params = BeanPropertyUtils.beanToMap(bean);
        } catch (Exception e) {
            // Checked reflection errors are rethrown unchecked, carrying only the original message
            // text, so this overload declares no exceptions.
            throw new RuntimeException(e.getMessage());
        }
        return replaceMarkers(message, params);
    }

    /**
     * 格式化消息(消息格式化为字符串格式),params为参数Map
     *
     * @param message
     * @param params
     * @return
     */
    public static String format(String message, Map<String, Object> params) {
        if (message == null || message.length() < 1 || params == null || params.size() < 1) {
            logger.warn("format: parameter is empty, return message!");
            return message;
        }
        return replaceMarkers(message, params);
    }

    /**
     * 替换所有占位符
     *
     * @param message  报文字符串
     * @param params   参数信息
     * @return
     */
    private static String replaceMarkers(String message, Map<String, Object> params) {
        if (message == null || params == null) {
            logger.warn("replaceMarkers: parameter is empty, return message!");
            return message;
        }
        for (String marker : params.keySet()) {
            String replacement = getReplacement(params.get(marker));
            // String.replace changes every occurrence, so a marker used twice is filled twice;
            // markers with no key in the map stay in the text as written.
            message = message.replace(getFullMarker(marker), replacement);
        }
        return message;
    }

    private static String getFullMarker(String marker) {
        return MARKER_BEGIN + marker + MARKER_END;
    }

    private static String getReplacement(Object value) {
        String replacement;
        if (value != null && value instanceof Date) {
            replacement = getDateFormat().format((Date) value);
        } else {
            // A null value becomes the text "null", not an empty string.
            replacement = String.valueOf(value);
        }
        return replacement;
    }

    private static DateFormat getDateFormat() {
        return new SimpleDateFormat(DATE_FORMAT_PATTERN);
    }
}
