/*
 * Converts between text and java.util.Date with one SimpleDateFormat pattern for Commons
 * BeanUtils. convertToString formats Date and Calendar values, convertToType parses trimmed text,
 * and Date is the default target type.
 */
package com.jd.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.beanutils.converters.AbstractConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日期一致性转换器
 *
 */
public class FormatedDateConverter extends AbstractConverter {

    private final Logger logger = LoggerFactory.getLogger(FormatedDateConverter.class);

    /**
     * Pattern without milliseconds, used by the no-argument constructor; setFormatPattern can
     * replace it later.
     */
    private String formatPattern = "yyyy-MM-dd HH:mm:ss";

    public FormatedDateConverter() {
        // Supplies null as the default value the base class can fall back to.
        super(null);
    }

    public FormatedDateConverter(String formatPattern) {
        super(null);
        this.formatPattern = formatPattern;
    }

    @Override
    protected String convertToString(Object value) {

        // Null becomes an empty string and strings pass through unchanged, so text is never
        // reparsed.
        if (value == null) return "";
        if (value instanceof String) return (String) value;

        Date date = null;
        if (value instanceof Date) {
            date = (Date) value;
        } else if (value instanceof Calendar) {
            date = ((Calendar) value).getTime();
        }

        String result = null;
        if (date != null && this.getDateFormat() != null) {
            result = this.getDateFormat().format(date);
        } else {
            // Values that are neither Date nor Calendar are written with String.valueOf.
            result = String.valueOf(value);
        }
        return result;
    }

    @Override
    protected Object convertToType(Class type, Object value) {
        // Dates (java.sql ones included) and Calendars keep their time; only text is parsed.
        if (value instanceof Date) return new Date(((Date) value).getTime());
        if (value instanceof Calendar) return ((Calendar) value).getTime();
        String str_value = String.valueOf(value).trim();
        // Blank text and the literal "null" map to null instead of reaching the parser.
        if ("null".equals(str_value) || str_value.length() < 1) return null;

        Object result;
        try {
            // Text must match the pattern: under the millisecond pattern that BeanPropertyUtils
            // registers, text without the .SSS part fails here, is logged and yields null.
            result = this.getDateFormat().parse(str_value);
        } catch (Exception exception) {
            logger.error("convertToType-error:", exception);
            result = null;
        }
        return result;
    }

    @Override
    protected Class getDefaultType() {
        return Date.class;
    }

    public DateFormat getDateFormat() {
        // A new formatter on each call, so no SimpleDateFormat instance is shared between
        // conversions.
        return new SimpleDateFormat(getFormatPattern());
    }

    public String getFormatPattern() {
        return formatPattern;
    }

    public void setFormatPattern(String formatPattern) {
        this.formatPattern = formatPattern;
    }

}
