/*
 * Encrypts and decrypts strings with AES under the TRANSFORMATION setting. Text and key become
 * UTF-8 bytes, createCipher builds a Cipher for the requested mode, and ciphertext travels as
 * Base64 through the project's Base64 wrapper. Checked crypto and encoding exceptions are rethrown
 * as IllegalArgumentException, so callers handle one unchecked type.
 */
package com.huawei.softclient.common.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密(AES/ECB/PKCS5Padding，密钥为16个字符的字符串，密文为Base64编码)
 */
public final class AES {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final String CHARSET = "UTF-8";

    private AES() {
    }

    /**
     * 加密
     *
     * @param content 明文
     * @param key 16个字符的密钥
     * @return Base64编码的密文
     */
    public static String encrypt(String content, String key) {
        try {
            // Encrypt path: content, then UTF-8 bytes, then the cipher, then Base64 without line
            // breaks.
            return Base64.encode(createCipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(CHARSET)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 解密
     *
     * @param content Base64编码的密文
     * @param key 16个字符的密钥
     * @return 明文
     */
    public static String decrypt(String content, String key) {
        try {
            // Reverses the encrypt path; a wrong key or altered ciphertext usually fails the
            // padding check and arrives as IllegalArgumentException.
            return new String(createCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content)), CHARSET);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * SHA-256摘要，返回Base64编码的摘要字符串
     */
    public static String encryptSHA256(String content) {
        return Utils.shaEncrypteBase64(content);
    }

    private static Cipher createCipher(int mode, String key)
        throws GeneralSecurityException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key length counts UTF-8 bytes, not characters, and AES accepts only 16, 24 or 32
        // bytes. A 16-character key containing non-ASCII characters therefore yields more than 16
        // bytes and can make init throw.
        cipher.init(mode, new SecretKeySpec(key.getBytes(CHARSET), "AES"));
        return cipher;
    }
}
