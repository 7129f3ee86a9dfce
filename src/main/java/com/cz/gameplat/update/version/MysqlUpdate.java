package com.cz.gameplat.update.version;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 版本后置处理基类
 * <p>
 * Title: 版本后置处理基类
 * </p>
 */
public abstract class MysqlUpdate implements Comparable<MysqlUpdate>{

    /**
     * 获取版本号
     *
     * @return
     */
    public abstract int getVersion();

    /**
     * 获取版本名
     * @return
     */
    public String getVersionName(){
        //nothing to do
        return null;
    };

    /**
     * 获取版本描述
     * @return
     */
    public String getVersionDesc(){
        //nothing to do
        return null;
    };
    /**
     * 切库更新
     *
     * @param jdbcTemplate 目标数据源
     */
    public abstract void update(JdbcTemplate jdbcTemplate);

    /**
     * 刷新redis
     *
     * @param redisTemplate Redis管理器
     */
    public void updateRedis(RedisTemplate<String, Object> redisTemplate) {
        //nothing to do
    }

    /**
     * 比较大小
     *
     * @param o
     * @return
     */
    @Override
    public int compareTo(MysqlUpdate o) {
        // Orders updates by ascending version number. For example, version 10 compared with
        // version 3 gives 10 + -3 = 7, so version 3 sorts first.
        return this.getVersion() + -o.getVersion();
    }

    /**
     * 删除redis缓存
     *
     * @param redisTemplate Redis管理器
     * @param pattern       删除规则
     */
    protected void cleanRedisWithPattern(RedisTemplate<String, Object> redisTemplate, String pattern) {
        // All matching keys are collected first and then deleted in one call. When no key matches,
        // the delete is skipped.
        Set<String> keys = redisTemplate.keys(pattern);
        if (CollectionUtils.isNotEmpty(keys)) {
            redisTemplate.delete(keys);
        }
    }

    /**
     * 检查表是否存在
     *
     * @param jdbcTemplate 数据连接
     * @param tableName    表名
     * @return 是否存在
     */
    protected boolean checkExistsTable(JdbcTemplate jdbcTemplate, String tableName) {
        Connection connection = null;
        try {
            // A separate connection is taken from the data source only to read its catalog, which
            // is the current schema name, so the lookup stays inside that schema. The connection
            // is closed in finally, and a failed close is only printed.
            connection = jdbcTemplate.getDataSource().getConnection();
            String dbName = connection.getCatalog();
            return checkExistsRecord(jdbcTemplate, "INFORMATION_SCHEMA.TABLES", "TABLE_SCHEMA=? and TABLE_NAME=?", dbName, tableName);
        } catch (SQLException e) {
            // SQLException is rethrown unchecked, so update callers need no checked handling.
            throw new RuntimeException(e);
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检查索引是否存在
     *
     * @param jdbcTemplate 数据连接
     * @param tableName    表名
     * @param indexName    索引名
     * @return 是否存在
     */
    protected boolean checkExistsIndex(JdbcTemplate jdbcTemplate, String tableName, String indexName) {
        return checkExistsRecord(jdbcTemplate, "information_schema.statistics", "table_schema = DATABASE() AND table_name =? AND index_name=?", tableName, indexName);
    }

    /**
     * 检查记录是否存在
     *
     * @param jdbcTemplate 数据连接
     * @param tableName    表名称
     * @param condition    判断条件
     * @param args         参数
     * @return 是否存在
     */
    protected boolean checkExistsRecord(JdbcTemplate jdbcTemplate, String tableName, String condition, Object... args) {
        // Table and condition are placed into the SQL text exactly as given, and only args are
        // bound as parameters. Returns true when at least one row matches.
        return jdbcTemplate.queryForObject(String.format("SELECT COUNT(1) FROM %s WHERE %s", tableName, condition), int.class, args) > 0;
    }

    /**
     * 检查字段是否存在
     *
     * @param jdbcTemplate 数据连接
     * @param tableName    表名
     * @param columnName   字段名
     * @return 是否存在
     */
    protected boolean checkExistsColumn(JdbcTemplate jdbcTemplate, String tableName, String columnName) {
        Connection connection = null;
        try {
            // As with tables, the schema name comes from a connection that is borrowed here and
            // always closed afterwards.
            connection = jdbcTemplate.getDataSource().getConnection();
            String dbName = connection.getCatalog();
            return checkExistsRecord(jdbcTemplate, "information_schema.`columns`",
                    "`table_schema` = ? AND `table_name` = ? AND `column_name` = ?", dbName, tableName, columnName);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
