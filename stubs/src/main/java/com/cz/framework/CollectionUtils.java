// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/** Collection helpers; properties are read by name through commons-beanutils. */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    /** Each element keyed by its property prop, in list order (a later duplicate wins). */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> changeListToMap(List<V> list, String prop) {
        Map<K, V> map = new LinkedHashMap<>();
        if (list != null) {
            for (V v : list) {
                map.put((K) property(v, prop), v);
            }
        }
        return map;
    }

    /** The elements grouped by their property prop. */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, List<V>> changeListToMapList(List<V> list, String prop) {
        Map<K, List<V>> map = new LinkedHashMap<>();
        if (list != null) {
            for (V v : list) {
                map.computeIfAbsent((K) property(v, prop), k -> new ArrayList<>()).add(v);
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static <E> List<E> getPropertyList(List<?> list, String prop) {
        List<E> out = new ArrayList<>();
        if (list != null) {
            for (Object o : list) {
                out.add((E) property(o, prop));
            }
        }
        return out;
    }

    /** Consecutive chunks of at most size elements. */
    public static <E> List<List<E>> splitList(List<E> list, int size) {
        List<List<E>> out = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i += size) {
                out.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
            }
        }
        return out;
    }

    private static Object property(Object o, String prop) {
        try {
            return PropertyUtils.getProperty(o, prop);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no readable property " + prop + " on " + o.getClass(), e);
        }
    }
}
