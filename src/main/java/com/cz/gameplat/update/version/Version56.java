/*
 * Step 56 adds the system_config setting is_user_bank_modifiable when it is absent. It seeds the
 * value from the resetBankCard field of the JSON stored in limit_info under userWithdrawLimit: 1
 * gives '1', anything else gives '0'.
 */
package com.cz.gameplat.update.version;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;

public class Version56 extends MysqlUpdate {

    @Override
    public int getVersion() {
        return 56;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        if (!checkExistsRecord(jdbcTemplate, "`config`", "`config_name` = ? AND `config_key` = ?", "system_config", "is_user_bank_modifiable")) {
            String configValue = "'0'";
            // If limit_info has no userWithdrawLimit row, the value stays '0'.
            List<String> rows = jdbcTemplate.queryForList("SELECT `value` FROM `limit_info` WHERE `name` = 'userWithdrawLimit'", String.class);
            // Only the first row is used when several rows match.
            String json = rows.isEmpty() ? null : rows.get(0);
            if (StringUtils.isNotBlank(json)) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    // A missing resetBankCard yields a null Integer, and unboxing it throws; the
                    // catch below absorbs that like a parse error, so the value stays '0'.
                    if (jsonObject != null && 1 == jsonObject.getInteger("resetBankCard")) {
                        configValue = "'1'";
                    }
                } catch (Exception e) {
                    // ignore parse failure
                }
            }

            // configValue already carries its own quotes, so it drops straight into the VALUES
            // list as a literal.
            jdbcTemplate.execute("INSERT INTO `config` (`config_name`, `config_key`, `config_value`, `config_type`, `config_remark`, `config_sort`, `enlarge_memo`, `enable_status`, `ascription_type`) VALUES ('system_config', 'is_user_bank_modifiable', " + configValue + ", 2, '会员修改银行卡: 0 - 禁止, 1 - 允许', 99, NULL, 0, 0)");
        }
    }
}
