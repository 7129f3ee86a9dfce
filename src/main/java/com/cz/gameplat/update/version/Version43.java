/*
 * Step 43 adds the menu entry 000112 (route app.net-check, parent 0001) when checkExistsRecord
 * finds no menu row with that code. It then clears cached menu and admin privilege data.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version43 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 43;
    }

    @Override
    public String getVersionDesc() {
        return "1、新增后台网络检查功能;";
    }

    @Override
    public String getVersionName() {
        return "2.0.10.11";
    }

    @Override
    public void update(JdbcTemplate jt) {
        // 新增后台 网络检查 菜单
        if (!checkExistsRecord(jt, "menu", "code = ?", "000112")) {
            jt.execute("insert into menu ( code, text, sref, top_sref, icon, super_code, cate, showed, sort, remark, filter) values('000112','网络检测','app.net-check',NULL,NULL,'0001','1','1','12',NULL,NULL)");
        }
    }

    /**
     * Deletes the single menu_findShowedMenu key directly and removes the privilege_admin_* keys
     * by pattern, so the new entry shows up after the migration.
     */
    @Override
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        redisTemplate.delete("menu_findShowedMenu");
        cleanRedisWithPattern(redisTemplate,"privilege_admin_*");
    }
}
