/*
 * Encrypts and decrypts text with AES in ECB mode, with Base64 text produced by the package's
 * Base64 helper. Both methods get a fresh Cipher from cipher(), since a Cipher holds state between
 * calls. Any failure, such as a key that is not 16, 24 or 32 bytes or bad padding on decrypt, is
 * logged at info level and returns null, so callers must test the result for null.
 */
package com.cz.gameplat.payment.dispatcher.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AES/ECB/PKCS5Padding over UTF-8 text with Base64 ciphertexts. A failure returns null.
 */
public class AES {

    private static final Logger LOGGER = LoggerFactory.getLogger(AES.class);

    private AES() {
    }

    public static String encrypt(String content, byte[] key) {
        try {
            return Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LOGGER.info("AES加密失败", e);
            return null;
        }
    }

    public static String decrypt(String content, byte[] key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOGGER.info("AES解密失败", e);
            return null;
        }
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
