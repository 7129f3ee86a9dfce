/*
 * Update 33 adds the system_config key app_spread_domain, an app promotion domain setting, with an
 * empty value and sort position 24. It does this only when the key is not yet present.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version33 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 33;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {

        // If the row already exists, it keeps whatever value was set, since nothing is updated on
        // that branch.
        if (!checkExistsRecord(jdbcTemplate, "`config`",
                "`config_name` = ? AND `config_key` = ?",
                "system_config", "app_spread_domain")) {
            jdbcTemplate.execute("INSERT INTO `config` "
                    + "(`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, "
                    + "`enlarge_memo`, `enable_status`, `ascription_type`) VALUES "
                    + "('system_config', 'app_spread_domain', '', 2, 'app推广域名配置', 24, NULL, 0, 0)");
        }
    }
}
