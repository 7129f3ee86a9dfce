// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public final class NumUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final AtomicLong SEQ = new AtomicLong(RANDOM.nextInt(1000));

    private NumUtil() {
    }

    public static String getOrderNo() {
        return getOrderNo(4);
    }

    /** yyMMddHHmmss followed by an n-digit running number: unique while fewer than 10^n are made a second. */
    public static String getOrderNo(int n) {
        long mod = (long) Math.pow(10, n);
        String seq = String.valueOf(Math.floorMod(SEQ.getAndIncrement(), mod) + mod).substring(1);
        return new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + seq;
    }

    /** n random digits. */
    public static String genRandomNum(int n) {
        return buildRandom(n);
    }

    /** n random digits. */
    public static String buildRandom(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** Rounds to 2 decimals, half up. */
    public static double toFixed(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
