/*
 * Prefixes a comma to user_levels in pay_account and tp_pay_channel, then clears both tables'
 * Redis caches.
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
public class Version20 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 20;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // Only non-empty values without a leading comma change: for example, '1,2' becomes ',1,2'.
        // Rows already converted are left alone on a rerun.
        jdbcTemplate.execute(
                "UPDATE pay_account SET user_levels = CONCAT(',', user_levels) WHERE user_levels IS NOT NULL AND user_levels != '' AND user_levels NOT LIKE ',%'"
        );
        jdbcTemplate.execute(
                "UPDATE tp_pay_channel SET user_levels = CONCAT(',', user_levels) WHERE user_levels IS NOT NULL AND user_levels != '' AND user_levels NOT LIKE ',%'"
        );
    }

    /**
     * Wildcard deletion drops every cached row of both tables, so no entry in the old format
     * remains.
     */
    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        cleanRedisWithPattern(redisTemplate, "pay_account_*");
        cleanRedisWithPattern(redisTemplate, "tp_pay_channel_*");
    }
}
