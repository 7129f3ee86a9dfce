// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.dao;

import java.io.Serializable;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;

/** Base of DAOs that keep T values in Redis through the shared RedisTemplate. */
public abstract class RedisBaseDaoImpl<T, PK extends Serializable> {

    /** Seconds in a day, for expire. */
    protected static final long ONEDAY = 24L * 3600;

    @SuppressWarnings("rawtypes")
    @Resource
    protected RedisTemplate redisTemplate;

    /** Removes and returns the first element of the list at key, or null. */
    @SuppressWarnings("unchecked")
    public Object leftPop(String key) {
        return redisTemplate.opsForList().leftPop(key);
    }
}
