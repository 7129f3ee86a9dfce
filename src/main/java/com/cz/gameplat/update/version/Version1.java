package com.cz.gameplat.update.version;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <p>
 * Title: 新数据库脚本版本集成
 * </p>
 */
public class Version1 extends MysqlUpdate {
    /**
     * Baseline version with no schema or data change. Version 1 is the lowest registered number.
     */
    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void update(JdbcTemplate jdbcTemplate) {
        //nothing to do
    }
}
