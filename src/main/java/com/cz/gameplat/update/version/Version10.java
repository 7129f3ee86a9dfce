/*
 * Adds two callback IP whitelist columns to tp_interface: the ip_flg switch, which defaults to 0
 * (off), and the ip_white_list text column. Each ALTER runs only when an information_schema lookup
 * finds the column absent, so a repeated upgrade issues no ALTER.
 */
package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version10 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 10;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // The two columns are checked one at a time, so a table that already has one of them still
        // gets the other.
        if (!checkExistsColumn(jdbcTemplate, "tp_interface", "ip_flg")) {
            addColumnIpFlg(jdbcTemplate);
        }

        if (!checkExistsColumn(jdbcTemplate, "tp_interface", "ip_white_list")) {
            addColumnIpWhitelist(jdbcTemplate);
        }
    }

    private void addColumnIpFlg(JdbcTemplate jdbcTemplate) {
        jdbcTemplate.execute("ALTER TABLE `tp_interface` ADD COLUMN `ip_flg` INT(11) DEFAULT 0 COMMENT '回调ip白名单开关: [0 - 关, 1 - 开]'");
    }

    private void addColumnIpWhitelist(JdbcTemplate jdbcTemplate) {
        jdbcTemplate.execute("ALTER TABLE `tp_interface` ADD COLUMN `ip_white_list` text COMMENT '回调ip白名单'");
    }
}
