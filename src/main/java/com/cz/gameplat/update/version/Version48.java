/*
 * Step 48 adds the menu entry 00060302 (route money-cash-proxyPay-operate, parent 000603) when no
 * menu row has that code. It then clears the menu_* and privilege_admin_* cache keys so the entry
 * appears.
 */
package com.cz.gameplat.update.version;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version48 extends MysqlUpdate{

	@Override
	public int getVersion() {
		return 48;
	}

	@Override
	public void update(JdbcTemplate jt) {

		if(!checkExistsRecord(jt, "menu", "code = ?", "00060302")) {
			// sort 0 and cate 2 follow the child-entry style that step 46 also uses.
			jt.execute("INSERT INTO `menu` (`code`, `text`, `sref`, `top_sref`, `icon`, `super_code`, `cate`, `showed`, `sort`, `remark`, `filter`) VALUES ('00060302', '待处理出款_第三方出款', 'money-cash-proxyPay-operate', NULL, NULL, '000603', 2, 1, 0, NULL, NULL)");
		}
	}

	@Override
	public void updateRedis(RedisTemplate<String, Object> redisTemplate) {

		cleanRedisWithPattern(redisTemplate, "menu_*");
		cleanRedisWithPattern(redisTemplate, "privilege_admin_*");
	}

	@Override
	public String getVersionName() {
		return "2.0.11.02";
	}

	@Override
	public String getVersionDesc() {
		return "待处理出款 => 第三方代付：权限独立配置、请根据您的业务情况进行权限分配。";
	}
}
