// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Array and combination helpers of the lottery rule engines. */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** All k-element combinations of a, in lexicographic index order. */
    public static Set<int[]> combineArrays(int[] a, int k) {
        Set<int[]> out = new LinkedHashSet<>();
        for (Integer[] idx : combine(a.length, k)) {
            int[] c = new int[k];
            for (int i = 0; i < k; i++) {
                c[i] = a[idx[i]];
            }
            out.add(c);
        }
        return out;
    }

    public static Set<String[]> combineArrays(String[] a, int k) {
        Set<String[]> out = new LinkedHashSet<>();
        for (Integer[] idx : combine(a.length, k)) {
            String[] c = new String[k];
            for (int i = 0; i < k; i++) {
                c[i] = a[idx[i]];
            }
            out.add(c);
        }
        return out;
    }

    /** All k-element combinations of the indexes 0 .. n-1, in lexicographic order. */
    public static Integer[][] combine(int n, int k) {
        List<Integer[]> out = new ArrayList<>();
        if (k >= 0 && k <= n) {
            int[] idx = new int[k];
            for (int i = 0; i < k; i++) {
                idx[i] = i;
            }
            while (true) {
                Integer[] c = new Integer[k];
                for (int i = 0; i < k; i++) {
                    c[i] = idx[i];
                }
                out.add(c);
                int i = k - 1;
                while (i >= 0 && idx[i] == n - k + i) {
                    i--;
                }
                if (i < 0) {
                    break;
                }
                idx[i]++;
                for (int j = i + 1; j < k; j++) {
                    idx[j] = idx[j - 1] + 1;
                }
            }
        }
        return out.toArray(new Integer[0][]);
    }

    /** C(n, k); 0 when k is out of 0 .. n. */
    public static Integer cNxN(int n, int k) {
        if (k < 0 || k > n) {
            return 0;
        }
        long c = 1;
        for (int i = 1; i <= k; i++) {
            c = c * (n - k + i) / i;
        }
        return (int) c;
    }

    public static boolean isExist(String[] a, String v) {
        return a != null && Arrays.asList(a).contains(v);
    }

    public static boolean isArrayContain(int[] a, int v) {
        if (a != null) {
            for (int x : a) {
                if (x == v) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The items that occur in pool, in items' order; null when none does. */
    public static String[] contain(String[] pool, String[] items) {
        List<String> found = new ArrayList<>();
        for (String s : items) {
            if (isExist(pool, s)) {
                found.add(s);
            }
        }
        return found.isEmpty() ? null : found.toArray(new String[0]);
    }

    /** How many of items occur in pool. */
    public static int containArray(String[] pool, String[] items) {
        String[] found = contain(pool, items);
        return found == null ? 0 : found.length;
    }

    /** How many elements of a equal v. */
    public static int unique(double[] a, double v) {
        int n = 0;
        for (double x : a) {
            if (Double.compare(x, v) == 0) {
                n++;
            }
        }
        return n;
    }

    /** The index of the (first) largest element. */
    public static int getMaxIndex(double[] a) {
        int max = 0;
        for (int i = 1; i < a.length; i++) {
            if (a[i] > a[max]) {
                max = i;
            }
        }
        return max;
    }

    public static String[] concat(String[] a, String[] b) {
        String[] x = a == null ? new String[0] : a;
        String[] y = b == null ? new String[0] : b;
        String[] out = Arrays.copyOf(x, x.length + y.length);
        System.arraycopy(y, 0, out, x.length, y.length);
        return out;
    }

    /** a[start] .. a[end - 1] joined by sep. */
    public static String join(String[] a, String sep, int start, int end) {
        return String.join(sep, Arrays.asList(a).subList(start, end));
    }
}
