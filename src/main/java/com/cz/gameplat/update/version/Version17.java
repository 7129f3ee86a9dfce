/*
 * Adds the same risk_money column to recharge_config that Version14 adds to the payment tables.
 * The existence check turns a rerun into a no-op.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version17 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 17;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        if (!checkExistsColumn(jdbcTemplate, "recharge_config", "risk_money")) {
            jdbcTemplate.execute(
                    "ALTER TABLE recharge_config ADD COLUMN risk_money VARCHAR(100) DEFAULT '' COMMENT '风控金额'"
            );
        }
    }
}
