/*
 * Update 31 adds one menu entry under parent 0007 for editing user remarks, and then clears the
 * cached menu, admin privilege and admin token entries so the entry can appear.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * @Description: 编辑用户备注
 **/
public class Version31 extends MysqlUpdate {

  @Override
  public int getVersion() {
    return 31;
  }

  @Override
  public void update(JdbcTemplate jdbcTemplate) {
    // No role's menu_permission is changed here, so this step grants the new code to no role,
    // unlike update 28.
    if (!checkExistsRecord(jdbcTemplate, "menu", "code=?", "00070113")) {
      jdbcTemplate.execute("INSERT INTO menu ("
          + "  code,"
          + "  text,"
          + "  sref,"
          + "  top_sref,"
          + "  icon,"
          + "  super_code,"
          + "  cate,"
          + "  showed,"
          + "  sort,"
          + "  remark,"
          + "  filter"
          + " ) VALUES ( "
          + "'00070113', '用户管理_编辑备注', 'user-edit-remarks', NULL, NULL, '0007', '2', '1', '13', NULL, NULL )");
    }
  }

  @Override
  public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
    redisTemplate.delete("menu_findShowedMenu");
    cleanRedisWithPattern(redisTemplate, "privilege_admin_*");
    cleanRedisWithPattern(redisTemplate, "tokenInfo_admin_*");
  }
}
