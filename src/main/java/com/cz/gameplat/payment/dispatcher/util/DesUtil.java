/*
 * Encrypts and decrypts text with DES in ECB mode; both go through cipher(), which builds a new
 * Cipher on each call. Unlike AES in this package, failures are thrown rather than turned into
 * null. DESKeySpec rejects a key shorter than 8 bytes and ignores every byte after the eighth.
 */
package com.cz.gameplat.payment.dispatcher.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding with the first 8 bytes of the key (UTF-8); ciphertexts are Base64.
 */
public class DesUtil {

    private DesUtil() {
    }

    public static String desEncrypt(String data, String key) throws Exception {
        return Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String desDecrypt(String data, String key) throws Exception {
        // Surrounding whitespace is trimmed first, and the MIME decoder also skips line breaks
        // inside the text.
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data.trim())), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }
}
