/*
 * Returns the default both when the key is absent and when it is mapped to null.
 */
package com.cz.gameplat.sports.util;

import java.util.HashMap;

/**
 * @Description
 * 用于取map值为空的时候返回默认值
 */
public class MyHashMap <K, V> extends HashMap<K, V> {

    @Override
    public V getOrDefault(Object key, V defaultValue) {
        V v = super.getOrDefault(key, defaultValue);
        // Example: after put("a", null), getOrDefault("a", 0) returns 0 here, whereas HashMap
        // returns null.
        if (v == null) {
            return defaultValue;
        }
        return v;
    }
}
