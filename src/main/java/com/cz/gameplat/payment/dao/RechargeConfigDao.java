/*
 * Loads recharge configurations by recharge mode and pay type and caches them in the Spring cache
 * "recharge_config". The overridden generic writes clear the whole cache once they return. Entries
 * are keyed by the mode and pay type pair, and a write through the generic methods gives no such
 * pair to evict by key.
 */
package com.cz.gameplat.payment.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.payment.entity.RechargeConfig;

import java.sql.SQLException;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class RechargeConfigDao extends MysqlBaseDaoImpl<RechargeConfig, Long> {

    @Override
    @CacheEvict(value = "recharge_config", allEntries = true)
    public Long save(RechargeConfig rechargeConfig) throws DataAccessException {
        return super.save(rechargeConfig);
    }

    @Override
    @CacheEvict(value = "recharge_config", allEntries = true)
    public int delete(Long id) throws DataAccessException {
        return super.delete(id);
    }

    @Override
    @CacheEvict(value = "recharge_config", allEntries = true)
    public int deleteByFieldName(String fieldName, Object val) throws DataAccessException {
        return super.deleteByFieldName(fieldName, val);
    }

    @Override
    @CacheEvict(value = "recharge_config", allEntries = true)
    public int deleteAll() throws DataAccessException {
        return super.deleteAll();
    }

    @Override
    @CacheEvict(value = "recharge_config", allEntries = true)
    public void updateObject(RechargeConfig rechargeConfig) throws SQLException {
        super.updateObject(rechargeConfig);
    }

    @Override
    @CacheEvict(value = "recharge_config", allEntries = true)
    public int updateField(String fieldName, Object val, Long id) throws DataAccessException {
        return super.updateField(fieldName, val, id);
    }

    @Override
    @CacheEvict(value = "recharge_config", allEntries = true)
    public void update(String sql) {
        super.update(sql);
    }

    /**
     * The key joins both arguments; mode 2 with pay type X is stored as mode_2_pay_type_X. The two
     * placeholders are bound in the order mode, then pay type, matching the WHERE clause.
     */
    @Cacheable(value = "recharge_config", key = "'mode_' + #mode + '_pay_type_' + #payType")
    public RechargeConfig getByModeAndPayType(Integer mode, String payType) {
        return buildSelect().addSql(" WHERE mode = ? AND pay_type = ?")
                .addArgs(mode, payType)
                .queryOne();
    }
}
