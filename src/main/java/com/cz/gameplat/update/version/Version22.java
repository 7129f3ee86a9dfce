/*
 * Adds the text column version_desc and the VARCHAR(100) column version_name to version_info, each
 * only when missing.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version22 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 22;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {

        // Each column is checked separately, so a table holding one of them still receives the
        // other.
        if (!checkExistsColumn(jdbcTemplate, "version_info", "version_desc")) {
            jdbcTemplate.execute(
                    "ALTER TABLE version_info ADD COLUMN version_desc text COMMENT '版本描述'"
            );
        }

        if (!checkExistsColumn(jdbcTemplate, "version_info", "version_name")) {
            jdbcTemplate.execute(
                    "ALTER TABLE version_info ADD COLUMN version_name varchar(100) COMMENT '版本号'"
            );
        }
    }

}
