/*
 * Adds a risk_money VARCHAR(100) column, defaulting to an empty string, to both tp_interface and
 * tp_pay_type.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version14 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 14;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        if (!checkExistsColumn(jdbcTemplate, "tp_interface", "risk_money")) {
            jdbcTemplate.execute(
                    "ALTER TABLE tp_interface ADD COLUMN risk_money VARCHAR(100) DEFAULT '' COMMENT '风控金额'"
            );
        }

        // Each table is checked on its own, so either one may already carry the column without
        // blocking the other.
        if (!checkExistsColumn(jdbcTemplate, "tp_pay_type", "risk_money")) {
            jdbcTemplate.execute(
                    "ALTER TABLE tp_pay_type ADD COLUMN risk_money VARCHAR(100) DEFAULT '' COMMENT '风控金额'"
            );
        }
    }
}
