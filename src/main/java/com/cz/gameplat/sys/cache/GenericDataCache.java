/*
 * Keeps a process-wide, in-memory map from any key to a value. cacheGenericData finds a public
 * method on a bean by reflection, invokes it and stores the result under the key; getCacheData
 * reads the value back with an unchecked cast, and removeGenericData drops it. The map is static
 * and synchronized, so every thread shares one set of entries, but the stored values themselves
 * are not guarded. Nothing expires: an entry stays until it is overwritten or removed.
 */
package com.cz.gameplat.sys.cache;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 项目通用的简单缓存,不带持久化功能。
 * <p>
 * 方便频繁访问的数据缓存到该对象中，程序只要启动，便一直存在。无特殊需求，不必持久化到Redis。<br>
 * 非项目启动,程序初始化期间，及时重置缓存数据。
 */
public class GenericDataCache {

    /**
     * synchronizedMap makes each put, get and remove atomic on its own; a method that returns null
     * stores null, which getCacheData cannot tell apart from a missing entry.
     */
    private final static Map<Object, Object> genericCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * 【缓存key】: 游戏列表
     */
    public static String Key_getGameList = "getGameList";

    /**
     * 【缓存key】返水等级的config_name字段
     */
    public static String ConfigName_Rech_Level = "rech_level";

    /**
     * 会员返水方式
     */
    public static String discountType = "discountType";

    /**
     * 
     * <p>
     * 【方法说明】: 缓存通用数据，减少数据持久化到redis缓存中的次数，使用Map存储<br>
     * 
     * <pre>
     * ★★注意：必须确保缓存的数据为线程安全或者为不变对象★★
     * </pre>
     * <p>
     * 【必填参数】:key 缓存名称,srcBean解析的本源java实例对象,fetchMethod获取执行数据的本源方法
     * <p>
     * 【可选参数】:方法args 可变参数，前半部分必须是方法的参数类型，后半部分为实际参数。且每个参数必须一一对应。错误示例：m(String.class,long.class,"aaa",1,2);
     * <p>
     * 【使用示例】:
     * <p> GenericDataCache.cacheGenericData(GenericDataCache.Key_getGameList, this, "getAllGame");
     * <p>
     * @param key 缓存名称
     * @param srcBean 解析的本源java实例对象
     * @param fetchMethodName 获取执行数据的本源方法
     * @param args 可变参数，前半部分必须是方法的参数类型，后半部分为实际参数。且每个参数必须一一对应。错误示例：m(String.class,long.class,"aaa",1,2);
     * @throws Exception
     */
    public static void cacheGenericData(Object key, Object srcBean, String fetchMethodName, Object... args) throws Exception {
        // The key, bean and method name are all required; only args may be omitted.
        if (srcBean == null || fetchMethodName == null || key == null) {
            throw new IllegalArgumentException();
        }

        if (args == null || args.length <= 0) {
            // getMethod finds only public methods, inherited ones included; a missing method
            // throws NoSuchMethodException and nothing is stored.
            Object cachedMap = srcBean.getClass().getMethod(fetchMethodName).invoke(srcBean);
            genericCache.put(key, cachedMap); // 无参方法
            return;
        }

        // 参数类型个数 必须与 实际参数个数一致。
        if (args.length % 2 != 0) {
            // An odd count, such as three, cannot split into matching halves of types and values.
            throw new IllegalArgumentException("实际提供参数与指定参数个数不一致");
        }
        // 验证参数类型都为Class
        for (int index = 0; index < args.length / 2; index++) {
            // Arrays.copyOfRange into Class[] would throw ArrayStoreException on a non-Class
            // element, so the first half is checked here first.
            if (!(args[index] instanceof Class)) {
                throw new IllegalArgumentException("可变参数数组前半必须为Class");
            }
        }

        // For args of (String.class, long.class, "aaa", 1L) the length is 4, so m(String, long) is
        // looked up and invoked with "aaa" and 1L.
        Method declaredMethod = srcBean.getClass().getMethod(fetchMethodName,
            Arrays.copyOfRange(args, 0, args.length / 2, Class[].class));

        // If the invoked method throws, the exception propagates and any previous value under the
        // key is kept.
        Object cachedMap = declaredMethod.invoke(srcBean,
            Arrays.copyOfRange(args, args.length / 2, args.length));
        genericCache.put(key, cachedMap);
    }

    /**
     * 获取缓存对象，如果不存在，会返回null
     * <p>
     * 请使用{@link #cacheGenericData(Object, Object, String, Object...)}存储数据
     * @param key
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T getCacheData(Object key) {
        // A null key is rejected, not looked up.
        if (key == null) {
            throw new IllegalArgumentException("getCacheData key can not be null.");
        }
        Object obj = genericCache.get(key);
        if (obj != null) {
            return (T) obj;
        }

        return null;
    }

    /**
     * 清除缓存(可选)
     * @param key
     */
    public static void removeGenericData(Object key) {
        if (key == null) {
            throw new IllegalArgumentException("removeGenericData key can not be null.");
        }

        // Removing a key that is not present has no effect.
        genericCache.remove(key);
    }

}
