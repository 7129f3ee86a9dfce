/*
 * Step 7 renames two admin menu entries, also setting sort '3' on the payment interface entry. It
 * then deletes the menu_findShowedMenu key and passes privilege_admin_* to cleanRedisWithPattern.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version7 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 7;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // Each update matches on both code and sref, so a row whose sref differs stays unchanged.
        // MySQL reads the double-quoted values as string literals unless ANSI_QUOTES mode is on.
        String[] sql_change_menu = {
                "update  menu  set text = \"第三方入款接口\",sort='3' where code ='000809' and sref=\"app.pay-interface\"",
                "update  menu  set text = \"入款商户配置\" where code ='000803' and sref=\"app.payment-merchant\"",
        };
        jdbcTemplate.batchUpdate(sql_change_menu);
    }

    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        redisTemplate.delete("menu_findShowedMenu");
        cleanRedisWithPattern(redisTemplate, "privilege_admin_*");
    }
}
