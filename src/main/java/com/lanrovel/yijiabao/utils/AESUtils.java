package com.lanrovel.yijiabao.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) for values kept in preferences, as Base64 text. SharedPrefHelper reads
 * back with its AES_KEY, which is this class's key.
 */
public class AESUtils {

    private static final String KEY = "AES_KEY_16_BYTES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Null and "" are stored as they are.
     */
    public static String aesEncrypt(String content) {
        if (content == null || content.isEmpty()) {
            return content;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A value that was never encrypted, such as a getter's default, comes back unchanged.
     */
    public static String aesDecrypt(String content, String key) {
        if (content == null || content.isEmpty()) {
            return content;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return content;
        }
    }
}
