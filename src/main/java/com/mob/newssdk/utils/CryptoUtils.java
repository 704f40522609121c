/*
 * Encrypts text for reports with AES-128 in CBC mode under the fixed 16-byte key, using a fresh
 * random IV on each call; getKeyId returns the constant id paired with this key.
 */
package com.mob.newssdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上报加密：AES/CBC，随机 IV 放在密文之前；服务端按 key id 取得同一密钥
 */
public class CryptoUtils {

    private static final String KEY_ID = "1";

    private static byte[] key = {-25, 35, 75, 39, -74, -64, -35, -66, -38, 27, 65, 56, -85, 95, 42, 113};

    /**
     * @return IV 加密文，失败时为 null
     */
    public static byte[] encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // PKCS5 padding rounds up to whole 16-byte blocks. 3 UTF-8 bytes give 16 ciphertext
            // bytes and a 32-byte result; 16 bytes give 32 and 48. A null text throws, and the
            // method returns null.
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getKeyId() {
        return KEY_ID;
    }
}
