/*
 * Update 38 renames menu code 00061001 to 00060102, recomputes each sub-menu's parent code, and
 * rewrites role permissions to the new code. It then clears the menu, privilege and token caches.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * @Description: 修改了菜单code，需要更新之前设置的role数据
 **/
public class Version38 extends MysqlUpdate {

  @Override
  public int getVersion() {
    return 38;
  }

  @Override
  public void update(JdbcTemplate jdbcTemplate) {
    if (!checkExistsRecord(jdbcTemplate, "menu", "code = ?", "00060102")) {
      // The presence of 00060102 marks this change as done. super_code becomes the first six
      // characters of code, so 00060102 gets parent 000601.
      jdbcTemplate.batchUpdate(
          "UPDATE `menu` SET `code` = '00060102' WHERE `code` = '00061001';",
          "UPDATE `menu`  SET `super_code` = LEFT(`code`, 6) WHERE LENGTH(`code`) > 6;",
          "UPDATE `role` SET `menu_permission` = REPLACE(`menu_permission`,'00061001','00060102');"
      );
    }
  }

  @Override
  public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
    redisTemplate.delete("menu_findShowedMenu");
    cleanRedisWithPattern(redisTemplate, "privilege_admin_*");
    cleanRedisWithPattern(redisTemplate, "tokenInfo_admin_*");
  }
}
