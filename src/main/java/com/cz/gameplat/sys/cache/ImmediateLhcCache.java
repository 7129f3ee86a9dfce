/*
 * Stores and reads one map per turnNum in Redis under immediate_lhc_ plus turnNum, with no expiry,
 * so each entry stays until it is overwritten or deleted.
 */
package com.cz.gameplat.sys.cache;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

/**
 * 六合彩即时投注缓存类
 */
@Repository
public class ImmediateLhcCache {

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    private static final String IMMEDIATE_LHC_KEY = "immediate_lhc_";

    public void save(Map<String, Object> map, String turnNum) {
        // Set with no timeout replaces any earlier map for the same turn as a whole.
        redisTemplate.opsForValue().set(IMMEDIATE_LHC_KEY + turnNum, map);
    }
    
    /**
     * @param turnNum
     * @return
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> get(String turnNum) {
        // Returns null when no map is stored for the turn; the cast assumes only save wrote under
        // this key.
        return (Map<String, Object>)redisTemplate.opsForValue().get(IMMEDIATE_LHC_KEY + turnNum);
    }

}
