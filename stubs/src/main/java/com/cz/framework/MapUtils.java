// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public final class MapUtils {

    private MapUtils() {
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> m) {
        return !isEmpty(m);
    }

    /** The bean's readable properties as texts (commons-beanutils describe), without "class". */
    public static Map<String, String> toMap(Object bean)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Map<String, String> m = org.apache.commons.beanutils.BeanUtils.describe(bean);
        m.remove("class");
        return m;
    }

    /** A new c filled from the map's entries by property name. */
    public static Object toObject(Class<?> c, Map<?, ?> map)
            throws InstantiationException, IllegalAccessException, InvocationTargetException {
        Object o;
        try {
            o = c.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            throw new InstantiationException(c + " has no no-arg constructor");
        }
        org.apache.commons.beanutils.BeanUtils.populate(o, (Map<String, ? extends Object>) map);
        return o;
    }
}
