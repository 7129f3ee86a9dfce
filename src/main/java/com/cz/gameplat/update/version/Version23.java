/*
 * Adds couple_id after strong in esports_competition and close_date after team_member_kill_win in
 * esports_match_result, each only when the column is absent.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version23 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 23;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {

        if (!checkExistsColumn(jdbcTemplate, "esports_competition", "couple_id")) {
            jdbcTemplate.execute(
                    "ALTER TABLE `esports_competition` ADD COLUMN `couple_id` varchar(32) CHARACTER SET utf8 COLLATE utf8_general_ci NULL DEFAULT NULL COMMENT '竞猜项配对id' AFTER `strong`"
            );
        }

        // ON UPDATE CURRENT_TIMESTAMP makes MySQL set close_date to the current time whenever the
        // row is updated without setting it explicitly. Existing rows start as NULL.
        if (!checkExistsColumn(jdbcTemplate, "esports_match_result", "close_date")) {
            jdbcTemplate.execute(
                    "ALTER TABLE `esports_match_result` ADD COLUMN `close_date` datetime NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP COMMENT '封盘时间' AFTER `team_member_kill_win`"
            );
        }
    }

}
