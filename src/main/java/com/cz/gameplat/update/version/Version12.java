/*
 * Seeds the system_config entry disable_ip_whitelist with value '0' into the config table.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version12 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 12;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // The check matches on both config_name and config_key, so a repeated run never inserts a
        // second row for the same key.
        if (!checkExistsRecord(jdbcTemplate, "`config`", "`config_name` = ? AND `config_key` = ?", "system_config", "disable_ip_whitelist")) {
            jdbcTemplate.execute(
                    "INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES (" +
                            "'system_config', 'disable_ip_whitelist', '0', 2, '是否关闭接口ip白名单', 22, NULL, 0, 0)");
        }
    }
}
