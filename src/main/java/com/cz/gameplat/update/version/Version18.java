/*
 * Drops the rebate_cfg table and seeds the system_config key min_rebate with value '0'.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version18 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 18;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        //删除返点配置表
        jdbcTemplate.execute("DROP TABLE IF EXISTS rebate_cfg");

        // Together with DROP TABLE IF EXISTS, this name-and-key check lets the version run again
        // without an error or a duplicate config row.
        if (!checkExistsRecord(jdbcTemplate, "config", "config_name=? and config_key=?", "system_config", "min_rebate")) {
            jdbcTemplate.execute(
                    "INSERT INTO config (config_name, config_key, config_value, config_type, config_remark, config_sort, enlarge_memo, enable_status, ascription_type)" +
                            " VALUES ('system_config', 'min_rebate', '0', 2, '会员最低返点', 22, NULL, 0, 0)"
            );
        }
    }
}
