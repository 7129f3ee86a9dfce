/*
 * Adds a nullable user_level column after status in spread_info and seeds the system_config key
 * hy_is_cancel with '0'. Each step is skipped when its column or config row already exists.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version13 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 13;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // The column starts out NULL for existing rows; Version15 later fills those NULLs from
        // default_user_level.
        if (!checkExistsColumn(jdbcTemplate, "spread_info", "user_level")) {
            jdbcTemplate.execute(
                    "ALTER TABLE `spread_info` ADD COLUMN `user_level` INT(11) NULL COMMENT '目标会员层级' AFTER `status`"
            );
        }

        // Matching on both name and key keeps reruns from adding a duplicate config row.
        if(!checkExistsRecord(jdbcTemplate,"config","config_name=? and config_key=?","system_config","hy_is_cancel")){
            jdbcTemplate.execute(
                    "INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES('system_config','hy_is_cancel','0','2','会员是否允许撤单(0或者NULL-不允许，1-允许)','23',NULL,'0',NULL)"
            );
        }
    }
}
