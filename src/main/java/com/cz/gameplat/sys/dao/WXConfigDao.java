/*
 * Manages public-account config rows in wx_public_config, each with a status flag. New rows are
 * saved with status 0. update resets every row's status and then sets the chosen row's status, and
 * queryOne reads a row with status 1. update, modify and deletePublic evict the single 'key' entry
 * of the wx_config_cache_ cache.
 */
package com.cz.gameplat.sys.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.sys.entity.WxConfig;

import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class WXConfigDao extends MysqlBaseDaoImpl<WxConfig, Long> {

    @Override
    public Long save(WxConfig wxConfig) throws DataAccessException {
        // Any status set by the caller is overwritten, so a new config is always stored with
        // status 0.
        wxConfig.setStatus(0);
        return super.save(wxConfig);
    }


    public List<WxConfig> query() {
        return buildSelect().queryList();
    }

    @CacheEvict(value = "wx_config_cache_",key = "'key'")
    public void update(WxConfig wxConfig) {
        // This first statement has no where clause, so it sets status 0 on every row. The next
        // statement then sets wxConfig's status on its id alone. Swapping the two would wipe the
        // new value.
        buildSQL("UPDATE `wx_public_config` SET ")
                .addSqlAndArgs("status = ?", 0)
                .execSQL();
        buildSQL("UPDATE `wx_public_config` SET ")
                .addSqlAndArgs("status = ?", wxConfig.getStatus())
                .addSqlAndArgs(" where id = ?", wxConfig.getId())
                .execSQL();
    }

    @CacheEvict(value = "wx_config_cache_",key = "'key'")
    public void modify(WxConfig wxConfig) {
        // Status is left unchanged here; only the name, keys and URIs of the row with this id are
        // updated.
        buildSQL("UPDATE `wx_public_config` SET ")
                .addSqlAndArgs(" public_name = ?,", wxConfig.getPublicName())
                .addSqlAndArgs(" appkey = ? ,", wxConfig.getAppkey())
                .addSqlAndArgs(" secretkey = ? ,", wxConfig.getSecretkey())
                .addSqlAndArgs(" c_uri = ? ,", wxConfig.getcUri())
                .addSqlAndArgs(" redirect_uri = ? ", wxConfig.getRedirectUri())
                .addSqlAndArgs(" where id = ?", wxConfig.getId())
                .execSQL();
    }

    public WxConfig queryOne() {
        // Reads through queryOne a row whose status is 1, which update sets on one row at a time.
        return buildSelect().addSqlAndArgs(" where status = ?", 1
        ).queryOne();
    }

    @CacheEvict(value = "wx_config_cache_",key = "'key'")
    public void deletePublic(WxConfig wxConfig) {
        // Only the id of wxConfig is read.
        buildSQL("DELETE FROM wx_public_config")
                .addSqlAndArgs(" where id = ?", wxConfig.getId())
                .execSQL();
    }
}
