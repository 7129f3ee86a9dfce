package com.cz.gameplat.thirdparty.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts amounts between the platform's Double yuan and the strings that payment providers send
 * and receive: yuan with two decimals ("100.00") or whole cents ("10000"). Rounding is half-up.
 */
public class MoneyUtils {

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private MoneyUtils() {
    }

    public static String toYuanStr(Double yuan) {
        if (yuan == null) {
            return null;
        }
        return BigDecimal.valueOf(yuan).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String toCentStr(Double yuan) {
        if (yuan == null) {
            return null;
        }
        return BigDecimal.valueOf(yuan).multiply(HUNDRED).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    public static Double fromYuanStr(String yuan) {
        if (StringUtils.isBlank(yuan)) {
            return null;
        }
        return new BigDecimal(yuan.trim()).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static Double fromCentStr(String cent) {
        if (StringUtils.isBlank(cent)) {
            return null;
        }
        return new BigDecimal(cent.trim()).divide(HUNDRED, 2, RoundingMode.HALF_UP).doubleValue();
    }
}
