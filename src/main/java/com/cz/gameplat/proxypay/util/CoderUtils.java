package com.cz.gameplat.proxypay.util;

/**
 * Text encodings required by payout providers.
 */
public class CoderUtils {

    private CoderUtils() {
    }

    /**
     * Writes every character outside ASCII as a Java/JSON unicode escape (backslash, "u" and four
     * lower-case hex digits); ASCII characters stay as they are. Null stays null.
     */
    public static String toUnicodeEncode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
