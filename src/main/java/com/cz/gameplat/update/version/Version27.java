/*
 * Update 27 seeds one system_config row, win_money_formula, whose value is a formula string for
 * generating winning-ranking amounts.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version27 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 27;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {

        // The lookup on name and key makes the insert run at most once, so repeating the update
        // adds no duplicate row.
        if (!checkExistsRecord(jdbcTemplate, "config", "`config_name` = ? AND `config_key` = ?", "system_config", "win_money_formula")) {
            jdbcTemplate.execute("insert into `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) values('system_config','win_money_formula','sort:100 + T * 500 + R1 * 5000','1','中奖排行金额生成公式',NULL,NULL,'0','0')");
        }
    }
}
