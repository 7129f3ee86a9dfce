/*
 * Update 40 makes two independent guarded changes. It adds a sport_config switch,
 * sport_is_collect_rbre, for in-play markets, enabled with 'true'. It also adds a remark column of
 * up to 100 characters on domain_config.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version40 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 40;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        if (!checkExistsRecord(jdbcTemplate, "`config`",
                "`config_name` = ? AND `config_key` = ?",
                "sport_config", "sport_is_collect_rbre")) {
            // The same descriptive text goes into both config_remark and enlarge_memo, and
            // ascription_type is left NULL.
            jdbcTemplate.execute("INSERT INTO config (config_name, config_key, config_value, config_type, config_remark,"
                    + " config_sort, enlarge_memo, enable_status, ascription_type) VALUES ('sport_config',"
                    + " 'sport_is_collect_rbre', 'true', '1', '是否开启滚球盘口（打勾即为开启）', '0', "
                    + "'是否开启滚球盘口（打勾即为开启）', '0', null)");
        }
        // 域名配置新增备注字段
        if (!checkExistsColumn(jdbcTemplate, "domain_config", "remark")) {
            jdbcTemplate.execute("ALTER TABLE domain_config ADD COLUMN remark VARCHAR(100)");
        }
    }
}
