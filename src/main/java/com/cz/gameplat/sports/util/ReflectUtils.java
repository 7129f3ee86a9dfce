/*
 * Reads one field of any object by reflection, searching the runtime class and then each
 * superclass up to but not including Object, so private and inherited fields both resolve.
 */
package com.cz.gameplat.sports.util;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class ReflectUtils {

    /**
     * 按字段名读取对象（含父类）的字段值，字段不存在或值为 null 时返回 defaultValue
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObjectFieldValue(Object target, String fieldName, T defaultValue) {
        if (target == null || fieldName == null) {
            return defaultValue;
        }
        // The nearest declaring class wins, so a subclass field hides a superclass field of the
        // same name.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(target);
                return value == null ? defaultValue : (T) value;
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return defaultValue;
    }
}
