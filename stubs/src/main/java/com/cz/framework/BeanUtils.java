// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

import java.lang.reflect.InvocationTargetException;

public final class BeanUtils {

    private BeanUtils() {
    }

    /** Copies the properties of orig into dest (destination first, as commons-beanutils). */
    public static void copyProperties(Object dest, Object orig) throws IllegalAccessException, InvocationTargetException {
        org.apache.commons.beanutils.BeanUtils.copyProperties(dest, orig);
    }
}
