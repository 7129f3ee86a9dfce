/*
 * Users' bank cards are persisted through a Spring cache named userBank, keyed "userid_" plus the
 * user id. Direct write methods inherited from the base DAO are overridden to throw
 * UnsupportedOperationException, so writes have to go through saveAndCache or deleteAndCache.
 * Those two call the base implementations through super, bypassing the overrides, and refresh the
 * cache entry in the same call.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.user.entity.UserBank;

import java.sql.SQLException;
import java.util.Date;

import org.springframework.cache.annotation.CachePut;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

/**
 * <p>
 * 用户银行数据表 数据访问类
 * </p>
 *
 */
@Repository
public class UserBankDao extends MysqlBaseDaoImpl<UserBank, Long> {

    /**
     * On update only updateTime is refreshed; on insert addTime and updateTime share one Date. The
     * returned object then replaces the cached entry for its userId.
     */
    @CachePut(value = "userBank", key = "'userid_' + #t.userId")
    public UserBank saveAndCache(UserBank t, boolean isUpdate) throws SQLException {
        if (isUpdate) {
            t.setUpdateTime(new Date());
            super.updateObject(t);
        } else {
            Date now = new Date();
            t.setAddTime(now);
            t.setUpdateTime(now);
            super.save(t);
        }

        return t;
    }

    @CachePut(value = "userBank", key = "'userid_' + #userId")
    public UserBank deleteAndCache(Long userId) throws DataAccessException {
        super.deleteByFieldName("user_id", userId);
        return null;
    }

    @Cacheable(value = "userBank", key = "'userid_' + #userId")
    @Override
    public UserBank get(Long userId) {
        return super.get(userId);
    }

    /**
     * 统计相同银行卡号非本人的银行卡数量
     *
     */
    public int countByCardNoAndUserIdNot(String cardNo, Long userId) {
        return buildSelect().addSql(" WHERE `card_no` = ? AND `user_id` != ?")
                .addArgs(cardNo, userId)
                .queryCount();
    }

    @Override
    public Long save(UserBank userBank) throws DataAccessException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveNoGenerated(UserBank userBank) throws DataAccessException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateObject(UserBank userBank) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int updateField(String fieldName, Object val, Long id) throws DataAccessException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update(String sql) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Long idVal) throws DataAccessException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int deleteAll() throws DataAccessException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int deleteByFieldName(String fieldName, Object val) throws DataAccessException {
        throw new UnsupportedOperationException();
    }
}
