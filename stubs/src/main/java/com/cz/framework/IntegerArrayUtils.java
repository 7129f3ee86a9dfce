// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

/** int[] helpers of the lottery rule engines. */
public final class IntegerArrayUtils {

    private IntegerArrayUtils() {
    }

    /** Splits s by the regex ("" gives one number per character); null when a part is not an integer. */
    public static int[] split2IntArray(String s, String sepRegex) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        String[] parts = sepRegex.isEmpty() ? s.split("") : s.split(sepRegex);
        int[] out = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                out[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return out;
    }

    public static boolean isContain(int[] arr, int v) {
        return findIndex(arr, v) >= 0;
    }

    public static int findIndex(int[] arr, int v) {
        if (arr != null) {
            for (int i = 0; i < arr.length; i++) {
                if (arr[i] == v) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** arr[start] .. arr[end - 1] joined by sep. */
    public static String join(int[] arr, String sep, int start, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            sb.append(i == start ? "" : sep).append(arr[i]);
        }
        return sb.toString();
    }

    public static int sum(int[] arr) {
        int s = 0;
        for (int v : arr) {
            s += v;
        }
        return s;
    }

    /** A copy of arr without the count elements from idx. */
    public static int[] splice(int[] arr, int idx, int count) {
        int n = Math.min(count, arr.length - idx);
        int[] out = new int[arr.length - n];
        System.arraycopy(arr, 0, out, 0, idx);
        System.arraycopy(arr, idx + n, out, idx, arr.length - idx - n);
        return out;
    }
}
