/*
 * Wraps URLEncoder so callers get an empty string for null, and an unchecked
 * IllegalArgumentException instead of a checked exception when the charset name is unknown.
 */
package com.cz.gameplat.payment.dispatcher.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL (form) encoding; null encodes to the empty string.
 */
public class URLUtils {

    private URLUtils() {
    }

    public static String encode(String value, String charset) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
