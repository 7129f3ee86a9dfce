/*
 * Business layer for the card blacklist over BankBlackDao. Adding rejects a card that is already
 * listed. Adds and modifications stamp the time and the acting operator's account before writing,
 * while removal and paging pass straight through to the DAO.
 */
package com.cz.gameplat.bank.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.bank.dao.BankBlackDao;
import com.cz.gameplat.bank.entity.BankBlack;

import java.sql.SQLException;
import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BankBlackService {
    @Resource
    BankBlackDao bankBlackDao;

    public void save(BankBlack bankBlack, String account) throws BusinessException {
        // The duplicate check reuses the cached lookup by card number; a found entry stops the
        // insert with a business error.
        BankBlack bankBlack1 = bankBlackDao.queryByCardNo(bankBlack);
        if (bankBlack1 != null) {
            throw new BusinessException("该银行卡已在黑名单中");
        }
        bankBlack.setAddTime(new Date());
        bankBlack.setOperatorAccount(account);
        bankBlackDao.save(bankBlack);
    }

    public PageData<BankBlack> queryPage(BankBlack bankBlack, PageBean pageBean) {
        PageData<BankBlack> result = bankBlackDao.queryPage(bankBlack, pageBean);
        return result;
    }

    public void remove(Long id) {
        bankBlackDao.delete(id);
    }

    public void modify(BankBlack bankBlack, String account) throws SQLException {
        // Sets updateTime, not addTime, so addTime stays whatever the caller's bean carries.
        bankBlack.setUpdateTime(new Date());
        bankBlack.setOperatorAccount(account);
        bankBlackDao.updateObject(bankBlack);
    }

    public BankBlack queryByCardNo(BankBlack bankBlack) {
        return bankBlackDao.queryByCardNo(bankBlack);
    }
}
