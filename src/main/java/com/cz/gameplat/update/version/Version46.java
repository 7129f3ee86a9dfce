/*
 * Step 46 adds the menu entry 00070114 (route user-rebate, parent 000701) when no menu row has
 * that code, then refreshes the menu and admin privilege caches.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version46 extends MysqlUpdate{

	@Override
	public int getVersion() {
		return 46;
	}

	@Override
	public String getVersionDesc() {
		return "会员管理 => 返点设置：权限独立配置、请根据您的业务情况进行权限分配。";
	}

	@Override
	public String getVersionName() {
		return "2.0.10.24";
	}

	@Override
	public void update(JdbcTemplate jt) {
		
		if(!checkExistsRecord(jt, "menu", "code = ?", "00070114")) {
			// Columns not listed, such as icon and filter, take the table's defaults.
			jt.execute("INSERT INTO `menu` (`code`, `text`, `sref`, `super_code`, `cate`, `showed`, `sort` ) VALUES ('00070114', '用户管理_返点设置', 'user-rebate', '000701', 2, 1, 13)");
		}
	}
	
	@Override
	public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
		redisTemplate.delete("menu_findShowedMenu");
		cleanRedisWithPattern(redisTemplate, "privilege_admin_*");
	}
}
