package com.cz.gameplat.thirdparty.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 for provider messages. Decoding ignores line breaks; encoding breaks lines every 76
 * characters when lineSep is true.
 */
public class Base64Local {

    private Base64Local() {
    }

    public static byte[] decode(String src) {
        if (src == null) {
            return null;
        }
        return Base64.getMimeDecoder().decode(src.getBytes(StandardCharsets.US_ASCII));
    }

    public static String encodeToString(byte[] src, boolean lineSep) {
        if (src == null) {
            return null;
        }
        return lineSep ? Base64.getMimeEncoder().encodeToString(src) : Base64.getEncoder().encodeToString(src);
    }
}
