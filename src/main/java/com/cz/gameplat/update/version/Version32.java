/*
 * Update 32 adds the activity_config key redenvelope_is_ip_limit, a switch for IP limiting on red
 * envelopes. It is stored with config_type 2, value 'false' and sort position 23.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version32 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 32;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // The name-and-key lookup guards the insert, so a rerun inserts nothing.
        if (!checkExistsRecord(jdbcTemplate, "`config`",
                "`config_name` = ? AND `config_key` = ?",
                "activity_config", "redenvelope_is_ip_limit")) {
            jdbcTemplate.execute("INSERT INTO `config` "
                + "(`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, "
                + "`enlarge_memo`, `enable_status`, `ascription_type`) VALUES "
                + "('activity_config', 'redenvelope_is_ip_limit', 'false', 2, '是否启用ip限制', 23, NULL, 0, 0)");
        }
    }
}
