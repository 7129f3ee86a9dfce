/*
 * Update 35 makes three independent guarded changes. It adds a system_config row max_out_money
 * with value '0' for a per-transaction manual deposit cap. It also adds a limit_info column for
 * recharge-limit JSON to both tp_pay_channel and pay_account.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version35 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 35;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        if (!checkExistsRecord(jdbcTemplate, "`config`",
                "`config_name` = ? AND `config_key` = ?",
                "system_config", "max_out_money")) {
            jdbcTemplate.execute("INSERT INTO `config` "
                    + "(`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, "
                    + "`enlarge_memo`, `enable_status`, `ascription_type`) VALUES "
                    + "('system_config', 'max_out_money', '0', 2, '人工入款单笔上限', 25, NULL, 0, 0)");
        }

        // Each column is checked separately, so a database where only one table already has
        // limit_info still gets the other column.
        String tabName = "tp_pay_channel";
        if (!checkExistsColumn(jdbcTemplate, tabName, "limit_info")) {
            jdbcTemplate.execute("ALTER TABLE tp_pay_channel "
                    + "ADD COLUMN limit_info VARCHAR(255) COMMENT '充值金额上限json'");
        }

        tabName = "pay_account";
        if (!checkExistsColumn(jdbcTemplate, tabName, "limit_info")) {
            jdbcTemplate.execute("ALTER TABLE pay_account "
                    + "ADD COLUMN limit_info VARCHAR(255) COMMENT '充值金额上限json'");
        }
    }
}
