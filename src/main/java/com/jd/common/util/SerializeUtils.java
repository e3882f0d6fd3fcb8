/*
 * Converts objects to and from byte arrays with standard Java serialization. Every failure, such
 * as an object that cannot be serialized or an unknown class, is rethrown as a RuntimeException.
 */
package com.jd.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java默认序列化工具类
 */
public class SerializeUtils {

    /**
     * 序列化
     */
    public static byte[] serialize(Object obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream output = new ObjectOutputStream(bytes);
            output.writeObject(obj);
            // Closing flushes the object stream's buffered data into the byte array; reading the
            // bytes before that could miss the tail.
            output.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            throw Exceptions.unchecked(e);
        }
    }

    /**
     * 反序列化
     */
    public static Object unserialize(byte[] bytes) {
        try {
            ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return input.readObject();
        } catch (Exception e) {
            throw Exceptions.unchecked(e);
        }
    }
}
