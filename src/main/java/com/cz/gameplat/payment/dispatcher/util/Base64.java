package com.cz.gameplat.payment.dispatcher.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 without line breaks; decoding also accepts text broken into lines.
 */
public class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data.getBytes(StandardCharsets.US_ASCII));
    }
}
