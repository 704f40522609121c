/*
 * newId strips the hyphens from a random UUID, leaving 32 hex characters.
 */
package com.mob.newssdk.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class IdUtils {

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * MD5，32 位十六进制
     */
    public static String digest(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the bytes as a positive number, and %032x restores the leading zeros
            // that BigInteger drops, as when the first byte is 0x0a.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
