/*
 * Wraps the generic MySQL DAO for discount types and keeps the Spring cache "discount_type" in
 * step with the table. The overridden write methods only add an eviction that clears the whole
 * cache once the call returns, because the cache holds the full ordered list and one entry per
 * value, and a single write can change either. If a write throws, nothing is evicted. The two
 * count methods are not cached and always query the database.
 */
package com.cz.gameplat.payment.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.payment.entity.DiscountType;

import java.sql.SQLException;
import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class DiscountTypeDao extends MysqlBaseDaoImpl<DiscountType, Long> {

    @CacheEvict(value = "discount_type", allEntries = true)
    @Override
    public Long save(DiscountType disType) throws DataAccessException {
        return super.save(disType);
    }

    @CacheEvict(value = "discount_type", allEntries = true)
    @Override
    public int delete(Long id) throws DataAccessException {
        return super.delete(id);
    }

    @CacheEvict(value = "discount_type", allEntries = true)
    @Override
    public int deleteAll() throws DataAccessException {
        return super.deleteAll();
    }

    @CacheEvict(value = "discount_type", allEntries = true)
    @Override
    public int deleteByFieldName(String fieldName, Object val) throws DataAccessException {
        return super.deleteByFieldName(fieldName, val);
    }

    @CacheEvict(value = "discount_type", allEntries = true)
    @Override
    public void updateObject(DiscountType disType) throws SQLException {
        super.updateObject(disType);
    }

    @CacheEvict(value = "discount_type", allEntries = true)
    @Override
    public void update(String sql) {
        super.update(sql);
    }

    @CacheEvict(value = "discount_type", allEntries = true)
    @Override
    public int updateField(String fieldName, Object val, Long rechargeTypeId) throws DataAccessException {
        return super.updateField(fieldName, val, rechargeTypeId);
    }

    @Cacheable(value = "discount_type", key = "'all'")
    @Override
    public List<DiscountType> queryAll() throws DataAccessException {
        // Sorted by the sort column, ascending; the list stays cached under the literal key all
        // until a write clears it.
        return buildSelect().addOrderBy("sort", null, "ASC").queryList();
    }

    public int countByValue(Integer value) {
        return buildSelect().addSqlAndArgs(" WHERE value = ?", value).queryCount();
    }

    /**
     * Counts rows that hold the value under another id; when editing id 4 to value 10, only other
     * rows holding 10 are counted.
     */
    public int countByIdNotAndValue(Long id, Integer value) {
        return buildSelect().addSqlAndArgs(" WHERE id != ? AND value = ?", id, value).queryCount();
    }

    /**
     * The key is the value as a string, such as "10", so it cannot clash with the all key.
     */
    @Cacheable(value = "discount_type", key = "'' + #value")
    public DiscountType getByValue(Integer value) {
        return getObjectByFieldName("value", value);
    }

}
