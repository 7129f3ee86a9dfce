// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

/** Null-safe conversions of loosely typed values (e.g. from JSON maps). */
public final class ObjectConverter {

    private ObjectConverter() {
    }

    public static String objToString(Object o) {
        return o == null ? null : o.toString();
    }

    public static Integer objToInt(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        String s = objToString(o);
        return s == null || s.trim().isEmpty() ? null : Integer.valueOf(s.trim());
    }

    public static Float objToFloat(Object o) {
        if (o instanceof Number) {
            return ((Number) o).floatValue();
        }
        String s = objToString(o);
        return s == null || s.trim().isEmpty() ? null : Float.valueOf(s.trim());
    }
}
