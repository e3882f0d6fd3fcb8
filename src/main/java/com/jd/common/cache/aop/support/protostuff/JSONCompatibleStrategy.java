/*
 * Decodes a cached value that may have been written either as JSON or with ProtoStuff, guessing
 * the format from the bytes themselves. For primitive wrappers and BigDecimal, getNative compares
 * the first byte with a fixed per-type marker and otherwise parses the bytes as text. For other
 * types, maybeJson checks for an object-like shape before falling back to ProtoStuff. String input
 * is always treated as JSON.
 */
package com.jd.common.cache.aop.support.protostuff;

import com.jd.common.util.JacksonUtils;
import com.jd.common.util.ProtoStuffUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;

/**
 * json兼容处理策略
 */
public class JSONCompatibleStrategy implements CompatibleStrategy {
    /**
     * maybeJson needs more bytes than this, so short arrays such as {} are never treated as JSON.
     */
    private static final int MIN_JSON_LENGTH = 6;
    private static final char QUOTE = '"';
    private static final Object NOT_MEET_SIGNAL = new Object();


    @Override
    public <T> T parse(Object input, Class<T> returnType) {
        if (input instanceof byte[]) {
            final byte[] byteArray = (byte[]) input;
            // Each numeric, boolean and BigDecimal branch follows one pattern: a type-specific
            // parser for the text form, plus the first byte that this code takes to mean
            // ProtoStuff for that type. For example, an Integer stored as the text 42 starts with
            // the byte '4', which differs from 8, so the text is parsed to 42.
            if (int.class.equals(returnType)
                    || Integer.class.equals(returnType)) {
                return (T) getNative(new TypeParser() {
                    @Override
                    public Object parse(String json) {
                        return Integer.parseInt(json);
                    }
                }, (byte) 8, Integer.class, byteArray);
            } else if (long.class.equals(returnType)
                    || Long.class.equals(returnType)) {
                return (T) getNative(new TypeParser() {
                    @Override
                    public Object parse(String json) {
                        return Long.parseLong(json);
                    }
                }, (byte) 8, Long.class, byteArray);
            } else if (short.class.equals(returnType)
                    || Short.class.equals(returnType)) {
                return (T) getNative(new TypeParser() {
                    @Override
                    public Object parse(String json) {
                        return Short.parseShort(json);
                    }
                }, (byte) 8, Short.class, byteArray);
            } else if (byte.class.equals(returnType)
                    || Byte.class.equals(returnType)) {
                return (T) getNative(new TypeParser() {
                    @Override
                    public Object parse(String json) {
                        return Byte.parseByte(json);
                    }
                }, (byte) 8, Byte.class, byteArray);
            } else if (double.class.equals(returnType)
                    || Double.class.equals(returnType)) {
                return (T) getNative(new TypeParser() {
                    @Override
                    public Object parse(String json) {
                        return Double.parseDouble(json);
                    }
                }, (byte) 9, Double.class, byteArray);
            } else if (float.class.equals(returnType)
                    || Float.class.equals(returnType)) {
                return (T) getNative(new TypeParser() {
                    @Override
                    public Object parse(String json) {
                        return Float.parseFloat(json);
                    }
                }, (byte) 13, Float.class, byteArray);
            } else if (boolean.class.equals(returnType)
                    || Boolean.class.equals(returnType)) {
                return (T) getNative(new TypeParser() {
                    @Override
                    public Object parse(String json) {
                        // Boolean.parseBoolean yields true only for the text true in any letter
                        // case; any other text, including a malformed value, becomes false rather
                        // than an error.
                        return Boolean.parseBoolean(json);
                    }
                }, (byte) 8, Boolean.class, byteArray);
            } else if (BigDecimal.class.equals(returnType)) {
                return (T) getNative(new TypeParser() {
                    @Override
                    public Object parse(String json) {
                        return new BigDecimal(json);
                    }
                }, (byte) 10, BigDecimal.class, byteArray);
            } else if (maybeJson(byteArray)) {
                // Only byte arrays shaped like a JSON object with a quoted first key reach
                // Jackson; JSON arrays, bare strings and numbers fall through to ProtoStuff.
                return (T) jsonByteArray2Object(returnType, byteArray);
            } else {
                return ProtoStuffUtils.deserialize(byteArray, returnType);
            }
        } else if (input instanceof String) {
            String strJSON = (String) input;
            // A String input is never checked for ProtoStuff content and goes straight to Jackson.
            return (T) json2Object(strJSON, returnType);
        }
        throw new IllegalArgumentException("json compatible input type error, type should be byte[] or string, but "
                + input.getClass().getName());
    }

    /**
     * Reads byteArray[0], so it needs a non-empty array. The boxed class is passed to ProtoStuff,
     * not the primitive one, so an int return type deserializes as an Integer.
     */
    private Object getNative(TypeParser parser, byte firstProtoStuffByte, Class<?> returnType, byte[] byteArray) {
        if (byteArray[0] == firstProtoStuffByte) {
            return ProtoStuffUtils.deserialize(byteArray, returnType);
        } else {
            String strJSON = new String(byteArray, ProtoStuffUtils.CHARSET_STRING);
            return parser.parse(strJSON);
        }
    }

    private boolean maybeJson(byte[] bytes) {
        int byteLength = bytes.length;
        // For example, {"a":1} has seven bytes, opens with a brace and a quote and ends with a
        // brace, so it passes. The length test comes first, so the index reads stay in range.
        return byteLength > MIN_JSON_LENGTH && bytes[0] == '{' && bytes[1] == QUOTE && bytes[byteLength - 1] == '}';
    }

    private Object json2Object(String json, Type type) {
        return JacksonUtils.parseJson(json, type);
    }

    private Object jsonByteArray2Object(Type type, byte[] bytes) {
        try {
            String json = new String(bytes, "utf-8");
            return JacksonUtils.parseJson(json, type);
        } catch (IOException ex) {
            throw new RuntimeException("parse json error ", ex);
        }
    }

    interface TypeParser {
        Object parse(String json);
    }
}
