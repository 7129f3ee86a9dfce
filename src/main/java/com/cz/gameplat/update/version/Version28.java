/*
 * Update 28 adds two menu entries under parent 0006, one for handling pending deposits and one for
 * pending withdrawals. It grants each to the roles that already hold its parent, then clears
 * cached menu, privilege and token data so admins see the change.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version28 extends MysqlUpdate {

  @Override
  public int getVersion() {
    return 28;
  }

  @Override
  public void update(JdbcTemplate jdbcTemplate) {
    if (!checkExistsRecord(jdbcTemplate, "menu", "code=?", "00060101")) {
      jdbcTemplate.execute(
          "INSERT INTO menu (code, text, sref, top_sref, icon, super_code, cate, showed, sort, remark, filter) VALUES ('00060101', '待处理入款操作', 'recharge-order-operate', NULL, NULL, '0006', '2', '1', '1', NULL, NULL)");
      // menu_permission is a semicolon-separated list; a role containing ';000601;' gets
      // '00060101;' appended, and the NOT LIKE guard stops a second append.
      jdbcTemplate.execute(
          "UPDATE role SET `menu_permission` = CONCAT(`menu_permission`,'00060101;') WHERE `menu_permission` LIKE '%;000601;%' AND `menu_permission` NOT LIKE '%;00060101;%'");
    }
    if (!checkExistsRecord(jdbcTemplate, "menu", "code=?", "00060301")) {
      jdbcTemplate.execute(
          "INSERT INTO menu (code, text, sref, top_sref, icon, super_code, cate, showed, sort, remark, filter) VALUES ('00060301', '待处理出款操作', 'money-cash-operate', NULL, NULL, '0006', '2', '1', '4', NULL, NULL);");
      jdbcTemplate.execute(
          "UPDATE role SET `menu_permission` = CONCAT(`menu_permission`,'00060301;') WHERE  `menu_permission` LIKE '%;000603;%' AND `menu_permission` NOT LIKE '%;00060301;%'");
    }
  }

  @Override
  public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
    // This runs after the SQL changes and removes the showed-menu key plus every key matching the
    // admin privilege and token patterns, so they are rebuilt.
    redisTemplate.delete("menu_findShowedMenu");
    cleanRedisWithPattern(redisTemplate, "privilege_admin_*");
    cleanRedisWithPattern(redisTemplate, "tokenInfo_admin_*");
  }
}
