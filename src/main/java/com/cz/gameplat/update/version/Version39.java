package com.cz.gameplat.update.version;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public class Version39 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 39;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        if (!checkExistsRecord(jdbcTemplate, "`config`",
                "`config_name` = ? AND `config_key` = ?",
                "system_config", "phone_initial_code")) {
            // A missing phone_intr_code row or a NULL config_value gives null.
            List<String> codes = jdbcTemplate.queryForList("SELECT config_value FROM config "
                    + "WHERE config_name = 'system_config' AND config_key = 'phone_intr_code'", String.class);
            String code = codes.isEmpty() ? null : codes.get(0);
            String sql = "INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, "
                    + "`config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES "
                    + "('system_config', 'phone_initial_code', ?, 1, '默认原生APP推广码', 26, NULL, 0, 0)";
            // bound as a parameter; String.valueOf keeps the former "null" text for a missing value
            jdbcTemplate.update(sql, String.valueOf(code));
        }
    }
}
