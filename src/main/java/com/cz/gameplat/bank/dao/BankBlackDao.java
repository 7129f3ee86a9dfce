/*
 * Data access for bank card blacklist entries, built on the generic MySQL base DAO. Lookups by
 * card number go through the "bankblack_cardNo" cache. Every save, update and delete clears that
 * whole cache so a cached lookup does not outlive a change. Both queries use the same select,
 * filtered by card_no equality.
 */
package com.cz.gameplat.bank.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.bank.entity.BankBlack;

import java.sql.SQLException;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class BankBlackDao extends MysqlBaseDaoImpl<BankBlack, Long> {
    @Override
    @CacheEvict(value = "bankblack_cardNo", allEntries = true)
    public Long save(BankBlack bankBlack) throws DataAccessException {
        return super.save(bankBlack);
    }

    @Override
    @CacheEvict(value = "bankblack_cardNo", allEntries = true)
    public void updateObject(BankBlack bankBlack) throws SQLException {
        super.updateObject(bankBlack);
    }

    @Override
    @CacheEvict(value = "bankblack_cardNo", allEntries = true)
    public int delete(Long idVal) throws DataAccessException {
        return super.delete(idVal);
    }

    /**
     * The leading '' turns the card number into a string key, so card 6222 is cached under "6222".
     */
    @Cacheable(value = "bankblack_cardNo", key = "''+#bankBlack.getCardNo()", condition = "#result != null")
    public BankBlack queryByCardNo(BankBlack bankBlack) throws DataAccessException {
        BankBlack result = getBuilderSql(bankBlack).queryOne();
        return result;
    }

    public PageData<BankBlack> queryPage(BankBlack bankBlack, PageBean pageBean) {
        PageData<BankBlack> result = getBuilderSql(bankBlack).queryPage(pageBean);
        return result;
    }

    /**
     * Shared by queryByCardNo and queryPage, so paging also filters on the bean's card number,
     * bound as a query argument rather than concatenated.
     */
    private SQLUtil getBuilderSql(BankBlack bankBlack) {
        SQLUtil builderSql = buildSQL(getSqlSelectAll() + " where 1=1")
                .addSqlAndArgs(" and card_no =?", bankBlack.getCardNo());
        return builderSql;
    }
}
