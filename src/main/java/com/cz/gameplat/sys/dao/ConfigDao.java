/*
 * Reads and writes configuration rows grouped by config_name and config_key, caching lookups in
 * the config cache under name_ keys and in the sport-bet-config cache. Save, update and delete
 * each evict the same five entries: the name list, the name-and-key entry, the maintenance list,
 * the crawler-result list and sport-bet-all. Save and update also ask SportCache to clear web
 * caches for the row's key before writing. Cached reads filter on the enabled status, while
 * getRechType, getByKey and getById read the config table directly whatever the status.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.CollectionUtils;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sports.cache.SportCache;
import com.cz.gameplat.sys.entity.Config;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.ConfigEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class ConfigDao extends MysqlBaseDaoImpl<Config, Long> {

    @Resource
    private SportCache sportCache;

    /**
     * Builds an equality clause for the example's name, key, value and enable status through
     * getBuilderSql, sorted by config_sort.
     */
    public List<Config> queryAll(Config config) throws DataAccessException {
        return getBuilderSql(config).queryList();
    }

    @Caching(evict = {
            @CacheEvict(value = "config", key = "'name_' + #t.configName"),
            @CacheEvict(value = "config", key = "'name_global_maintain'"),
            @CacheEvict(value = "config", key = "'name_crawler_result'"),
            @CacheEvict(value = "sport-bet-config", key = "'sport-bet-all'"),
            @CacheEvict(value = "config", key = "'name_' + #t.configName +'_'+ #t.configKey")
    })
    @Override
    public Long save(Config t) throws DataAccessException {
        // Web caches are cleared before the insert, so they are cleared even if the save then
        // fails.
        sportCache.clearWebCacheByConditionByIsSportConfig(t.getConfigKey());

        return super.save(t);
    }

    @Caching(evict = {
            @CacheEvict(value = "config", key = "'name_' + #t.configName"),
            @CacheEvict(value = "config", key = "'name_global_maintain'"),
            @CacheEvict(value = "config", key = "'name_crawler_result'"),
            @CacheEvict(value = "sport-bet-config", key = "'sport-bet-all'"),
            @CacheEvict(value = "config", key = "'name_' + #t.configName +'_'+ #t.configKey")
    })
    @Override
    public void updateObject(Config t) throws SQLException {

        // As in save, the SportCache call runs before the row is written.
        sportCache.clearWebCacheByConditionByIsSportConfig(t.getConfigKey());

        super.updateObject(t);
    }

    @Cacheable(value = "config", key = "'name_' + #configName")
    public List<Config> get(String configName) throws DataAccessException {
        List<Config> result = this
                .buildSQL(getSqlSelectAll() + " WHERE config_name = ? AND enable_status = ? ORDER BY "
                        + "config_sort ")
                .addArgs(configName, ConfigEnum.CONFIG_ENABLE_YES.getValue()).queryList();
        return result;
    }

    /**
     * Unlike get, there is no cache and no enable_status filter, so disabled rows are included.
     */
    public List<Config> getRechType(String configName) throws DataAccessException {
        List<Config> result = this
                .buildSQL("SELECT * FROM config WHERE config_name = ?  ORDER BY "
                        + "config_sort ")
                .addArgs(configName).queryList();
        return result;
    }

    @Cacheable(value = "config", key = "'name_' + #configName +'_'+ #configKey")
    public Config getByNameAndKey(String configName, String configKey) throws DataAccessException {
        Config result = this
                .buildSQL(getSqlSelectAll()
                        + " WHERE config_name = ? AND config_key = ? AND enable_status = ? ORDER BY "
                        + "config_sort ")
                .addArgs(configName, configKey, ConfigEnum.CONFIG_ENABLE_YES.getValue()).queryOne();
        return result;
    }

    /**
     * Looks up by key alone, across all names and statuses, without the cache.
     */
    public Config getByKey(String configKey) throws DataAccessException {
        Config result = this
                .buildSQL("SELECT * FROM config WHERE config_key = ?  ORDER BY "
                        + "config_sort ")
                .addArgs(configKey).queryOne();
        return result;
    }

    /**
     * Returns the configValue of each row whose key is in the list, in config_sort order rather
     * than the order of the input keys.
     */
    public List<String> getConfigInKey(List<String> configKey) throws DataAccessException {
        List<Config> result = this
                .buildSQL("SELECT * FROM config ").addSqlIn("WHERE config_key IN ", configKey)
                .addSql("  ORDER BY " + "config_sort ").queryList();
        return CollectionUtils.getPropertyList(result, "configValue");
    }

    public Config getById(int id) throws DataAccessException {
        Config result = this
                .buildSQL("SELECT * FROM config WHERE config_id = ? ")
                .addArgs(id).queryOne();
        return result;
    }

    /**
     * Distinct names of enabled configs narrowed by config_type, in config_sort order.
     */
    public List<String> getConfigName(Integer type) {

        List<Config> result = this
                .buildSQL("SELECT distinct config_name from config WHERE enable_status = ? ")
                .addArgs(ConfigEnum.CONFIG_ENABLE_YES.getValue())
                .addSqlAndArgs(" AND config_type = ? ", type)
                .addSql(" ORDER BY config_sort ").queryList(Config.class);

        return CollectionUtils.getPropertyList(result, "configName");
    }

    /**
     * Writes each user's hy_level in one JDBC batch keyed by user_id; an empty list skips the
     * database call.
     */
    public void updateUserLevel(List<UserInfo> list) {
        String sql = "update user_info set hy_level = ? where user_id = ?";
        List<Object[]> parameters = new ArrayList<>();

        for (UserInfo userInfo : list) {
            parameters.add(new Object[]{userInfo.getHyLevel(), userInfo.getUserId()});
        }

        if (!parameters.isEmpty()) {
            this.batchUpdate(sql, parameters);
        }
    }

    /**
     * Used by queryAll: each field of the example config goes in as an equality clause after the
     * 1=1 prefix.
     */
    private SQLUtil getBuilderSql(Config config) {
        SQLUtil sqlUtil = buildSQL(getSqlSelectAll() + " where 1=1");

        sqlUtil.addSqlAndArgs(" and config_name = ?", config.getConfigName());
        sqlUtil.addSqlAndArgs(" and config_key = ?", config.getConfigKey());
        sqlUtil.addSqlAndArgs(" and config_value = ?", config.getConfigValue());
        sqlUtil.addSqlAndArgs(" and enable_status = ?", config.getEnableStatus());
        sqlUtil.addSql(" order by config_sort asc");
        return sqlUtil;
    }


    /**
     * 查询维护配置
     */
    @Cacheable(value = "config", key = "'name_global_maintain'")
    public List<Config> queryMaintainConfigs() {
        // The fixed key list decides which rows count as maintenance settings; a new platform key
        // must be added here to appear in the cached result, which every config write evicts.
        List<String> list = Arrays.asList("maintenance_config", "ag_maintenance_config", "bbin_maintenance_config",
                "ct_maintenance_config", "dg_maintenance_config", "ds_maintenance_config",
                "lmg_maintenance_config", "mg_maintenance_config", "m8_maintenance_config", "og_maintenance_config",
                "pt_maintenance_config", "ag_byw_maintenance_config","sport_maintenance_config");
        SQLUtil sql = this.buildSelect();
        sql.addSql(" where 1=1 ");
        sql.addSqlIn(" and config_key in ", list);
        return sql.queryList();
    }

    @Caching(evict = {
            @CacheEvict(value = "config", key = "'name_' + #config.configName"),
            @CacheEvict(value = "config", key = "'name_global_maintain'"),
            @CacheEvict(value = "config", key = "'name_crawler_result'"),
            @CacheEvict(value = "sport-bet-config", key = "'sport-bet-all'"),
            @CacheEvict(value = "config", key = "'name_' + #config.configName +'_'+ #config.configKey")
    })
    public int delete(Config config) throws DataAccessException {
        // Deletes by configId only; the evictions read configName and configKey, so the argument
        // must carry those too or the name entries stay cached.
        return super.delete(config.getConfigId());
    }


    @Cacheable(value = "config", key = "'name_crawler_result'")
    public List<Config> querySportCrawlerResultConfig() {
        // Same pattern as the maintenance query, for crawler and sport filter keys, cached under
        // name_crawler_result.
        List<String> list = Arrays.asList("leaguage_filters_content","team_filters_content","sport_no_leauge","fan_jian_check","bk_only_nba","confirmed_time","ft_only_collect_league","bk_only_collect_league");
        SQLUtil sql = this.buildSelect();
        sql.addSql(" where 1=1 ");
        sql.addSqlIn(" and config_key in ", list);
        return sql.queryList();
    }

}
