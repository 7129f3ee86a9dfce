/*
 * Adds the third-party deposit menu 00061001 under 0006 and grants it to roles that already hold
 * 000601. It then clears the Redis caches for shown menus, admin privileges and admin tokens.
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
public class Version19 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 19;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // The grant runs only when the menu row is new. The LIKE patterns expect menu_permission
        // to be a ';'-delimited list with a leading and trailing ';', so ';0006;000601;' becomes
        // ';0006;000601;00061001;'.
        if (!checkExistsRecord(jdbcTemplate, "menu", "code = ?", "00061001")) {
            //第三方入款菜单
            jdbcTemplate.execute("INSERT INTO `menu` (`code`, `text`, `sref`, `super_code`, `cate`, `sort`) VALUES ('00061001', '待处理入款_第三方入款', 'third_party_payment', '0006', 2, 11)");
            // 拥有000601权限的角色加00061001权限
            jdbcTemplate.execute("UPDATE role SET `menu_permission` = CONCAT(`menu_permission`,'00061001;') WHERE `menu_permission` LIKE '%;000601;%' AND `menu_permission` NOT LIKE '%;00061001;%'");
        }
    }

    /**
     * Removing the token and privilege caches makes admin permissions be rebuilt with the new menu
     * code.
     */
    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        redisTemplate.delete("menu_findShowedMenu");
        cleanRedisWithPattern(redisTemplate, "privilege_admin_*");
        cleanRedisWithPattern(redisTemplate, "tokenInfo_admin_*");
    }
}
