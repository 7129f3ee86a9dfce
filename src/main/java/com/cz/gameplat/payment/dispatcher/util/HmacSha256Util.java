/*
 * Computes the HMAC-SHA256 of data, keyed with the UTF-8 bytes of key, and returns 64 lower-case
 * hex characters. A fresh Mac is built per call, so no state is shared between threads.
 */
package com.cz.gameplat.payment.dispatcher.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * HMAC-SHA256 signatures in hex, over UTF-8 text.
 */
public class HmacSha256Util {

    private HmacSha256Util() {
    }

    public static String digest(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Hex.encodeHexString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Setup errors are rethrown unchecked, as in DigestUtil.
            throw new IllegalStateException("HmacSHA256 failed", e);
        }
    }
}
