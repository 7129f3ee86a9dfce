/*
 * Caches a user's bet summary in Redis for 30 seconds and queries UserBetDao on a miss. The @Lock
 * annotation names a lock and takes the key argument, so concurrent calls for the same key can be
 * serialised around the check-then-load.
 */
package com.cz.gameplat.game.cache;

import com.cz.framework.redis.lock.Lock;
import com.cz.gameplat.game.bean.UserBetSummary;
import com.cz.gameplat.game.dao.UserBetDao;
import com.cz.gameplat.game.entity.UserBetQueryReq;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.stereotype.Service;

/**
 * 玩家投注汇总缓存
 *
 */
@Service
public class UserBetSummaryCache {

    @Resource
    private RedisTemplate<String, UserBetSummary> redisTemplate;
    @Resource
    private UserBetDao userBetDao;

    /**
     * 按key加锁，缓存未命中时查询数据库
     */
    @Lock(value = "user_bet_summary_lock", key = "#key")
    public UserBetSummary getUserBetSummary(UserBetQueryReq params, Integer tableIndex, String key) {
        ValueOperations<String, UserBetSummary> opts = redisTemplate.opsForValue();
        // The prefix is added after the lock key has been taken from the argument, so the lock
        // uses the raw key.
        key = "user_bet_summary_" + key;
        UserBetSummary userBetSummary = opts.get(key);
        if (userBetSummary == null) {
            userBetSummary = userBetDao.queryUserBetSummary(params, tableIndex);
        }
        // The value is written back on a hit as well as a miss, so each read renews the 30-second
        // lifetime.
        opts.set(key, userBetSummary, 30L, TimeUnit.SECONDS);
        return userBetSummary;
    }
}
