package com.cz.gameplat.update.version;

import java.util.stream.Stream;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 后置脚本版本集成
 * <p>
 * Title: 后置脚本版本集成
 * </p>
 */
public class Version11 extends MysqlUpdate {
    @Override
    public int getVersion() {
        return 11;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        // The filter keeps only the proxy-pay columns that still exist, so a DROP is issued only
        // for a present column. A rerun, or a partly cleaned table, hits no unknown-column error.
        Stream.of("proxy_pay_enabled", "proxy_pay_version", "proxy_pay_url", "proxy_pay_method")
                .filter(c -> checkExistsColumn(jdbcTemplate, "tp_interface", c))
                .forEach(c -> dropColumn(jdbcTemplate, "tp_interface", c));
    }

    /**
     * The names are formatted straight into the statement because identifiers cannot be bound as
     * parameters. The only caller passes fixed names.
     */
    private void dropColumn(JdbcTemplate jdbcTemplate, String table, String column) {
        jdbcTemplate.execute(String.format("ALTER TABLE `%s` DROP COLUMN `%s`", table, column));
    }
}
