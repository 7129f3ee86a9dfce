/*
 * Step 44 closes play categories in play_cate: every name ending in 混合组选, and, for games 42, 43
 * and 44 in model 0, any name containing 三码 or equal to 任选三. Keys matching play* are then cleared.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version44 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 44;
    }

    @Override
    public void update(JdbcTemplate jt) {
        // 1、修改游戏玩法，取消混合组选
        jt.execute("UPDATE `play_cate` SET `close` = 1 WHERE `name` LIKE '%混合组选'");
        // 2、关闭游戏42、43、44的三码及任选三玩法
        jt.execute("UPDATE `play_cate` SET `close` = 1 WHERE `game_id` IN (42, 43, 44) AND `model` = 0 AND (`name` LIKE '%三码%' OR `name` = '任选三')");
    }

    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        cleanRedisWithPattern(redisTemplate,"play*");
    }
}
