/*
 * Sets NULL third-party withdrawal counts and amounts in user_rw_report to zero. Each statement
 * touches only rows still NULL, so reruns change nothing more.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version26 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 26;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        jdbcTemplate.execute("UPDATE user_rw_report SET third_withdraw_count = 0 WHERE third_withdraw_count IS NULL");
        jdbcTemplate.execute("UPDATE user_rw_report SET third_withdraw_money = 0 WHERE third_withdraw_money IS NULL");
    }
}
