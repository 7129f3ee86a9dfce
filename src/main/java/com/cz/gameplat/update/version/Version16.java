/*
 * Sets fixed rebate and odds bounds on every play in group g10802101, then clears the game and
 * play entries cached in Redis.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 后置脚本版本集成
 * <p>
 * Title: 后置脚本版本集成
 * </p>
 */
public class Version16 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 16;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        jdbcTemplate.execute(
                "UPDATE play p SET p.company_rebate = 0.2, p.min_odds = 71, p.max_odds = 80  WHERE p.group_code = 'g10802101'"
        );
    }

    /**
     * Both wildcard deletions remove every game_ and play_ key, so no cached copy taken before the
     * odds change is left.
     */
    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        cleanRedisWithPattern(redisTemplate, "game_*");
        cleanRedisWithPattern(redisTemplate, "play_*");
    }
}
