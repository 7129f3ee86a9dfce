/*
 * Step 47 adds nullable DATETIME columns to the sports order tables. Each addition is guarded by
 * checkExistsColumn, so a rerun adds only what is missing. orders and orders_logs get confirm_time
 * and an indexed update_time, while orders_chuan and orders_chuan_logs get only an unindexed
 * update_time.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version47 extends MysqlUpdate {

	@Override
	public int getVersion() {
		return 47;
	}

	@Override
	public void update(JdbcTemplate jt) {

		// 新增滚球确认时间字段
		if(!checkExistsColumn(jt, "orders", "confirm_time")) {
			jt.execute("ALTER TABLE orders ADD COLUMN `confirm_time` DATETIME NULL COMMENT '滚球确认时间' AFTER `sport_result`");
		}
		
		// 新增记录更新时间字段
		if(!checkExistsColumn(jt, "orders", "update_time")) {
			jt.execute("ALTER TABLE orders ADD COLUMN `update_time` DATETIME NULL COMMENT '更新时间' AFTER `confirm_time`, ADD  INDEX `i_updateTime` (`update_time`)");
		}
		
		if(!checkExistsColumn(jt, "orders_logs", "confirm_time")) {
			jt.execute("ALTER TABLE orders_logs ADD COLUMN `confirm_time` DATETIME NULL COMMENT '滚球确认时间' AFTER `sport_result`");
		}
		
		if(!checkExistsColumn(jt, "orders_logs", "update_time")) {
			jt.execute("ALTER TABLE orders_logs ADD COLUMN `update_time` DATETIME NULL COMMENT '更新时间' AFTER `confirm_time`, ADD  INDEX `i_updateTime` (`update_time`)");
		}
		if(!checkExistsColumn(jt, "orders_chuan", "update_time")) {
			jt.execute("ALTER TABLE orders_chuan ADD COLUMN `update_time` DATETIME NULL COMMENT '更新时间' AFTER `sport_result`");
		}
		if(!checkExistsColumn(jt, "orders_chuan_logs", "update_time")) {
			jt.execute("ALTER TABLE orders_chuan_logs ADD COLUMN `update_time` DATETIME NULL COMMENT '更新时间' AFTER `sport_result`");
		}

	}

}
