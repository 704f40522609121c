/*
 * decode returns its argument unchanged, including null.
 */
package com.mob.newssdk.utils;

/**
 * 字符串解码：原样返回
 */
public class StringCodec {

    public static String decode(String s) {
        return s;
    }
}
