/*
 * Adds menu entry 000316 (under parent 0003, sort 17, showed 1) if no menu row with that code
 * exists. Then, in updateRedis, it deletes the showed-menu key and the rebate key directly and
 * passes the privilege_admin_* pattern to cleanRedisWithPattern.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version9 extends MysqlUpdate{
	
	@Override
	public int getVersion() {
		return 9;
	}

	@Override
	public void update(JdbcTemplate jdbcTemplate) {
		if (!this.checkExistsRecord(jdbcTemplate, "menu", "code=?", "000316")) {
			//权限管理(添加‘六合彩历史注单’)
			String sql = "INSERT INTO `menu` (`code`, `text`, `sref`, `top_sref`, `icon`, `super_code`, `cate`, `showed`, `sort`, `remark`, `filter`) "
					+ "VALUES('000316','六合彩历史注单','app.lhc-bet-his',NULL,NULL,'0003','1','1','17',NULL,NULL);";
			jdbcTemplate.execute(sql);
		}
	}

	@Override
	public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
		redisTemplate.delete("menu_findShowedMenu");
		this.cleanRedisWithPattern(redisTemplate, "privilege_admin_*");
		//招商返点
		redisTemplate.delete("user_all_rebate_s");
	}
	
}
