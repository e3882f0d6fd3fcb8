/*
 * Builds random identifiers by taking a random UUID's 36-character text and dropping its four
 * hyphens, which leaves 32 hex characters.
 */
package com.jd.common.util;

import java.util.UUID;

/**
 * 唯一标识生成工具类
 */
public class Identities {

    /**
     * 随机UUID的32位十六进制字符串，不含"-"
     */
    public static String uuid32() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
