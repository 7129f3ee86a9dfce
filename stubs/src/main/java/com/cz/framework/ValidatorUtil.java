// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

import com.cz.framework.exception.ParaException;

public final class ValidatorUtil {

    private ValidatorUtil() {
    }

    /** Whether any value is null or a blank text. */
    public static boolean isNull(Object... vals) {
        if (vals == null) {
            return true;
        }
        for (Object v : vals) {
            if (v == null || (v instanceof String && ((String) v).trim().isEmpty())) {
                return true;
            }
        }
        return false;
    }

    /** Throws ParaException when o is null or a blank text. */
    public static void validatorObject(Object o) throws ParaException {
        if (isNull(o)) {
            throw new ParaException("参数异常");
        }
    }
}
