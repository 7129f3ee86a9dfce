package com.cz.gameplat.core;

public class CommonUtil {

    /**
     * Returns value, or defaultValue when value is null.
     */
    public static <T> T notNullValue(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
