/*
 * Update 3 only reports its version number; its update step changes nothing.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version3 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
    }
}
