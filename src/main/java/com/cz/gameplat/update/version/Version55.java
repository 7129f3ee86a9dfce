/*
 * Step 55 fills every log_user_login row whose login_address is NULL with a fixed placeholder
 * text; rows that already have an address are not touched.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version55 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 55;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        jdbcTemplate.execute("UPDATE `log_user_login` SET `login_address` = '无可用IP查询服务' WHERE `login_address` IS NULL");
    }

}
