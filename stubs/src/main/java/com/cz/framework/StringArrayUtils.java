// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

public final class StringArrayUtils {

    private StringArrayUtils() {
    }

    public static String tranToString(String[] arr, String sep) {
        return arr == null ? null : String.join(sep, arr);
    }
}
