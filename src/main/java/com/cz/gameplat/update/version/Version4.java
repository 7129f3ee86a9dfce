/*
 * Update 4 adds a default play settings menu entry, code 000315, under parent 0003. It then
 * removes the cached showed-menu list and the admin privilege keys.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version4  extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 4;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        if (!checkExistsRecord(jdbcTemplate, "menu", " code=?", "000315")) {
            jdbcTemplate.execute("insert into `menu` (`code`, `text`, `sref`, `top_sref`, `icon`, `super_code`, `cate`, `showed`, `sort`, `remark`, `filter`)values('000315','默认玩法设置','app.game-app-play-setting',NULL,NULL,'0003','1','1','16',NULL,NULL)");
        }
    }

    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        redisTemplate.delete("menu_findShowedMenu");
        cleanRedisWithPattern(redisTemplate, "privilege_admin_*");
    }
}
