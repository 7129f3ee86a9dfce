/*
 * Produces HMAC-MD5 signatures as hex: getHmac concatenates its parts and passes the result to
 * hmacSign, which keys the MAC with the UTF-8 bytes of key.
 */
package com.cz.gameplat.payment.dispatcher.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * HMAC-MD5 signatures in lower-case hex, over UTF-8 text.
 */
public class DigestUtil {

    private DigestUtil() {
    }

    public static String hmacSign(String value, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            return Hex.encodeHexString(mac.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Checked JCE exceptions are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException("HmacMD5 failed", e);
        }
    }

    /**
     * Signs the values joined in array order; null values are left out.
     */
    public static String getHmac(String[] values, String key) {
        // No separator is added between values, so {"a", null, "bc"} signs "abc", the same text as
        // {"ab", "c"}.
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (value != null) {
                sb.append(value);
            }
        }
        return hmacSign(sb.toString(), key);
    }
}
