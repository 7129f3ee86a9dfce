// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

import java.security.SecureRandom;
import java.util.List;

public final class StringUtil {

    private static final String ALNUM = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtil() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** A random alphanumeric text of len characters. */
    public static String randomStr(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        }
        return sb.toString();
    }

    public static String listToStr(List<String> list, String sep) {
        return list == null ? null : String.join(sep, list);
    }

    /** s with every match of regex removed. */
    public static String filterByRegex(String s, String regex) {
        return s == null ? null : s.replaceAll(regex, "");
    }

    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /** Whether s is an integer, e.g. "3" or "-12". */
    public static boolean isNum(String s) {
        return s != null && s.matches("-?\\d+");
    }
}
