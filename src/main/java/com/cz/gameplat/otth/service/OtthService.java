/*
 * Applies one lucky-game transaction to a user by updating withdrawal wagering, saving a bill and
 * then changing the balance. The three collaborators are injected by Spring.
 */
package com.cz.gameplat.otth.service;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.dao.UserBillDao;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.otth.bean.Otth;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.dao.ValidWithdrawDao;
import com.cz.gameplat.user.entity.UserBill;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.entity.ValidWithdraw;
import com.cz.gameplat.user.service.UserService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class OtthService {
    @Resource
    private UserService userService;
    @Resource
    private ValidWithdrawDao validWithdrawDao;
    @Resource
    private UserBillDao userBillDao;

    /**
     * Adds a positive validMoney to the user's lucky-game 打码量, writes one bill for the order, then
     * applies money to the user's balance. The bill is saved before the balance update runs.
     */
    public void accept(Otth otth, UserInfo info) throws BusinessException {
        // Read before any write, so the balance it holds is the balance before this transaction.
        UserExtInfo ext = userService.getUserExtInfo(info.getUserId());
        // Zero or negative validMoney leaves the ValidWithdraw data untouched.
        if (otth.getValidMoney() > 0) {
            ValidWithdraw vw = new ValidWithdraw();
            vw.setUserId(info.getUserId());
            vw.setLuckyDml(otth.getValidMoney());
            List<ValidWithdraw> vwList = new ArrayList<>();
            vwList.add(vw);
            validWithdrawDao.batchUpdate(vwList);
        }

        UserMoneyBean userMoney = new UserMoneyBean(info.getUserId());
        userMoney.setMoney(otth.getMoney());
        UserBill bill = new UserBill();
        bill.setUserId(info.getUserId());
        bill.setAccount(info.getAccount());
        bill.setUserPaths(info.getSuperPath());
        bill.setAddTime(new Date());
        // The sign of money picks the type: 50 gives LUCKY_IN, -20 gives LUCKY_OUT, and 0 stays
        // LUCKY_IN.
        int tranType = TranTypes.LUCKY_IN.getValue();
        if (otth.getMoney() < 0) {
            tranType = TranTypes.LUCKY_OUT.getValue();
            // Only debits hand the current balance to updateMoney as origMoney.
            userMoney.setOrigMoney(ext.getMoney());
        }
        bill.setTranType(tranType);
        bill.setMoney(otth.getMoney());
        bill.setOrderNo(otth.getOrderNo());
        // With a balance of 100 and money -20 this stores 100, not 80.
        bill.setBalance(ext.getMoney());// 流水的余额
        bill.setContent(otth.getDesc());
        List<UserBill> bills = new ArrayList<>();
        bills.add(bill);
        userBillDao.batchSave(bills);
        userService.updateMoney(userMoney);
    }
}
