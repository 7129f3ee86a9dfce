/*
 * Stores TpPayType rows through the MySQL base DAO and keeps two Spring caches in step with them.
 * Each write override (save, the three deletes, updateObject, updateField and raw update) runs the
 * base method and, through @CacheEvict, clears every entry in both tp_pay_type and tp_pay_channel.
 * Reads by interface code plus code are cached. Reads by interface id or by interface code alone
 * go to the database on every call.
 */
package com.cz.gameplat.payment.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.payment.entity.TpPayType;

import java.sql.SQLException;
import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class TpPayTypeDao extends MysqlBaseDaoImpl<TpPayType, Long> {

    /**
     * allEntries clears the whole cache rather than one key, so saving a single row drops every
     * cached lookup, including lookups for other interfaces. tp_pay_channel is cleared too,
     * although no method here fills it.
     */
    @Override
    @Caching(evict = {@CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public Long save(TpPayType tpPayType) throws DataAccessException {
        return super.save(tpPayType);
    }

    @Override
    @Caching(evict = {@CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public int delete(Long idVal) throws DataAccessException {
        return super.delete(idVal);
    }

    @Override
    @Caching(evict = {@CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public int deleteAll() throws DataAccessException {
        return super.deleteAll();
    }

    @Override
    @Caching(evict = {@CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public int deleteByFieldName(String fieldName, Object val) throws DataAccessException {
        return super.deleteByFieldName(fieldName, val);
    }

    @Override
    @Caching(evict = {@CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public void updateObject(TpPayType tpPayType) throws SQLException {
        super.updateObject(tpPayType);
    }

    @Override
    @Caching(evict = {@CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public int updateField(String fieldName, Object val, Long id) throws DataAccessException {
        return super.updateField(fieldName, val, id);
    }

    @Override
    @Caching(evict = {@CacheEvict(value = "tp_pay_type", allEntries = true), @CacheEvict(value = "tp_pay_channel", allEntries = true)})
    public void update(String sql) {
        super.update(sql);
    }

    /**
     * The cache key joins both arguments: interfaceCode X and code Y give tp_interface_X_code_Y.
     * The query binds the two arguments as parameters in the same order.
     */
    @Cacheable(value = "tp_pay_type", key = "'tp_interface_' + #interfaceCode + '_code_' + #code")
    public TpPayType get(String interfaceCode, String code){
        return buildSQL("SELECT * FROM tp_pay_type WHERE interface_code = ? AND code= ?")
                                            .addArgs(new Object[]{interfaceCode, code})
                                            .queryOne();
    }

    /**
     * Not cached: returns every row whose interface_id matches, through the base field lookup.
     */
    public List<TpPayType> queryByInterfaceId(Long interfaceId) {
        return getByFieldName("interface_id", interfaceId);
    }

    public List<TpPayType> queryByInterfaceCode(String interfaceCode) {
        return getByFieldName("interface_code", interfaceCode);
    }

}
