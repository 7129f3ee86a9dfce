/*
 * Fills missing spread_info user levels from the configured default level.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 后置脚本版本集成
 * <p>
 * Title: 后置脚本版本集成
 * </p>
 */
public class Version15 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 15;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // Runs on every upgrade but changes only rows whose user_level is still NULL. It expects
        // at most one default_user_level row; more would fail the subquery.
        jdbcTemplate.execute(
                "UPDATE spread_info SET user_level = (SELECT config_value FROM config WHERE config_key = 'default_user_level') WHERE user_level IS NULL"
        );
    }
}
