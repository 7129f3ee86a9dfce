/*
 * Builds and saves one report row per user and day for recharges and withdrawals. Each entry point
 * looks up the row for the user and date through ReportUserRwDao. If there is none, it fills a new
 * row with the account, the four agent accounts split from the super path and zeroed totals, then
 * inserts it; otherwise it copies the stored id and add time and sends an update. Each row written
 * carries only the figures of the single recharge or withdrawal being recorded, with counts of 0
 * or 1. save builds its row with createrw, while addRecharge and addWithdraw share
 * getOrCreateReportUserRw.
 */
package com.cz.gameplat.report.service;

import com.cz.framework.DateUtil;
import com.cz.gameplat.game.util.UserDlUtil;
import com.cz.gameplat.payment.constant.RechargeMode;
import com.cz.gameplat.payment.constant.TrueFalse;
import com.cz.gameplat.payment.entity.RechargeOrder;
import com.cz.gameplat.report.dao.ReportUserRwDao;
import com.cz.gameplat.report.entity.ReportUserRw;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.entity.UserWithdraw;
import com.cz.gameplat.user.enums.CashEnum;
import com.cz.gameplat.user.service.UserService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 充值，提现报表
 *
 */
@Service
public class UserRWReportService {

    @Resource
    private UserService userService;
    @Resource
    private ReportUserRwDao reportUserRwDao;
    /**
     * 提现完成,保存报表信息
     *
     * @param withdraw
     * @throws Exception
     */
    public void save(UserWithdraw withdraw) throws Exception {
        UserInfo info = userService.getUserInfo(withdraw.getUserId());
        // The day is taken from the withdrawal's operator time, the same time createrw formats
        // into statTime.
        ReportUserRw reportUserRw = reportUserRwDao.query(withdraw.getUserId(), withdraw.getOperatorTime());
        ReportUserRw po = createrw(withdraw, info);
        if (reportUserRw == null) {
            po.setUserId(info.getUserId());
            po.setUserAccount(info.getAccount());
            po.setSuperPath(info.getSuperPath());
            // Indexes 0 to 3 of the split super path fill the four agent-level accounts, so the
            // array must hold at least four entries.
            String[] ss = UserDlUtil.getDlAccount(info.getSuperPath());
            po.setDgdAccount(ss[0]);
            po.setGdAccount(ss[1]);
            po.setZdlAccount(ss[2]);
            po.setDlAccount(ss[3]);
            // Recharge fields start at zero on a new row because this path records only a
            // withdrawal.
            po.setFirstRechType(0);
            po.setFirstRechMoney(0.00d);
            po.setBankMoney(0.00d);
            po.setBankCount(0);
            po.setOnlineMoney(0.00d);
            po.setOnlineCount(0);
            po.setHandRechMoney(0.00d);
            po.setHandRechCount(0);
            po.setRechDiscount(0.00d);
            po.setOtherDiscount(0.00d);
            po.setExceptionRechargeAmount(0.00d);
            po.setExceptionWithdrawAmount(0.00d);
            po.setAddTime(new Date());
            reportUserRwDao.save(po);
        } else {
            // Reusing the stored id and add time points the update at the existing row and keeps
            // its creation time.
            po.setId(reportUserRw.getId());
            po.setAddTime(reportUserRw.getAddTime());
            // A zero first-withdraw type or money means this was not the user's first withdrawal;
            // clearing them to null means the update receives null instead of 0 for these fields.
            if (po.getFirstWithdrawType() != null && po.getFirstWithdrawType() <= 0) {
                po.setFirstWithdrawType(null);
            }
            if (po.getFirstWithdrawMoney() != null && po.getFirstWithdrawMoney() <= 0d) {
                po.setFirstWithdrawMoney(null);
            }
            reportUserRwDao.updateUserRWReport(po);
        }
    }

    /**
     * 匹配业务对象
     *
     * @param withdraw
     * @param info
     * @throws Exception
     */
    public ReportUserRw createrw(UserWithdraw withdraw, UserInfo info) throws Exception {
        ReportUserRw reportUserRw;
        reportUserRw = new ReportUserRw();
        reportUserRw.setUserId(withdraw.getUserId());
        // statTime is the operator time formatted as yyyy-MM-dd, so every withdrawal on one
        // calendar day maps to the same row.
        reportUserRw.setStatTime(DateUtil.dateToStr(withdraw.getOperatorTime(), "yyyy-MM-dd"));
        //正常提现金额
        double withdrawMoney = 0d;
        //正常提现次数
        int withdrawCount = 0;
        //手动提现金额
        double handWithdrawMoney = 0d;
        //手动提现次数
        int handWithdrawCount = 0;
        //三方提现金额
        double thrdWithdrawMoney = 0d;
        //三方提现次数
        int thrdWithdrawCount = 0;
        //首次提现类型
        int firstWithdrawType = 0;
        //手续费
        double counterFee = withdraw.getCounterFee() == null ? 0d : withdraw.getCounterFee();
        //首次提现金额
        double firstWithdrawMoney = 0d;
        //审核金额
        double rechMoney = withdraw.getApproveMoney();
        // uwCount holds the user's earlier withdrawals; a value below 1 marks this one as the
        // first.
        UserExtInfo extInfo = userService.getUserExtInfo(withdraw.getUserId());

        // User withdrawals fill the normal totals and may set first-withdraw type 1; manual ones
        // fill only the hand totals, and any other cash mode leaves both at zero. Example: approve
        // money 200, cash mode user and uwCount 0 give withdrawMoney 200, count 1,
        // firstWithdrawMoney 200 and type 1.
        if (withdraw.getCashMode() == CashEnum.CASH_MODE_USER.getValue()) {
            withdrawMoney = rechMoney;
            withdrawCount = 1;
            if (extInfo.getUwCount() < 1) {
                firstWithdrawMoney = rechMoney;
                firstWithdrawType = 1;
            }
        } else if (withdraw.getCashMode() == CashEnum.CASH_MODE_HAND.getValue()) {
            handWithdrawMoney = rechMoney;
            handWithdrawCount = 1;
        }
        // A non-null, non-zero merchant id counts the same approved money again as a third-party
        // withdrawal, whatever the cash mode above.
        if(null != withdraw.getPpMerchantId() && 0 != withdraw.getPpMerchantId()){
            //三方提现
            thrdWithdrawMoney = rechMoney;
            thrdWithdrawCount = 1;
        }
        reportUserRw.setWithdrawMoney(withdrawMoney);
        reportUserRw.setWithdrawCount(withdrawCount);
        reportUserRw.setCounterFee(counterFee);
        reportUserRw.setHandWithdrawMoney(handWithdrawMoney);
        reportUserRw.setHandWithdrawCount(handWithdrawCount);
        reportUserRw.setFirstWithdrawMoney(firstWithdrawMoney);
        reportUserRw.setFirstWithdrawType(firstWithdrawType);
        reportUserRw.setThirdWithdrawCount(thrdWithdrawCount);
        reportUserRw.setThirdWithdrawMoney(thrdWithdrawMoney);

        return reportUserRw;
    }

    /**
     * Returns a new object rather than the stored row, so callers set only this event's figures; a
     * null id marks a row still to be inserted.
     */
    private ReportUserRw getOrCreateReportUserRw(UserInfo userInfo, Date date) throws Exception {
        // 根据日期和用户ID查询报表数据
        ReportUserRw exists = reportUserRwDao.query(userInfo.getUserId(), date);
        boolean isNewRecord = exists == null;
        ReportUserRw report = new ReportUserRw();
        if (isNewRecord) {
            report.setUserId(userInfo.getUserId());
            report.setUserAccount(userInfo.getAccount());
            report.setSuperPath(userInfo.getSuperPath());
            // The stat day comes from the given date, so callers choose the row by the time they
            // pass in.
            report.setStatTime(DateUtil.dateToYMD(date));
            report.setAddTime(new Date());

            report.setWithdrawCount(0);
            report.setWithdrawMoney(0.00d);
            report.setHandWithdrawCount(0);
            report.setHandWithdrawMoney(0.00d);
            report.setFirstRechType(null);
            report.setFirstWithdrawMoney(0.00d);
            report.setCounterFee(0.00d);

            report.setBankCount(0);
            report.setBankMoney(0.00d);
            report.setOnlineCount(0);
            report.setOnlineMoney(0.00d);
            report.setHandRechCount(0);
            report.setHandRechMoney(0.00d);
            report.setFirstRechType(null);
            report.setFirstRechMoney(0.00d);

            report.setRechDiscount(0.00d);
            report.setOtherDiscount(0.00d);
            report.setExceptionWithdrawAmount(0.00d);
            report.setExceptionRechargeAmount(0.00d);
            report.setThirdWithdrawCount(0);
            report.setThirdWithdrawMoney(0.00d);
            String[] superPaths = UserDlUtil.getDlAccount(userInfo.getSuperPath());
            report.setDgdAccount(superPaths[0]);
            report.setGdAccount(superPaths[1]);
            report.setZdlAccount(superPaths[2]);
            report.setDlAccount(superPaths[3]);
        } else {
            // Only id and add time are copied; every other field stays null unless the caller sets
            // it.
            report.setId(exists.getId());
            report.setAddTime(exists.getAddTime());
        }
        return report;
    }

    /**
     * 充值后保存充值信息
     *
     * @param rechargeOrder
     */
    public void addRecharge(UserInfo userInfo, Integer rechargeCount, RechargeOrder rechargeOrder) throws Exception {
        ReportUserRw report = getOrCreateReportUserRw(userInfo, rechargeOrder.getAddTime());

        Double amount = rechargeOrder.getAmount();
        // Credited orders (point flag true) with a positive amount go to the bank, online or
        // manual totals by mode. An uncredited order goes to the exception recharge amount
        // instead. A credited order of zero or less records no amount here.
        if (rechargeOrder.getPointFlag() == TrueFalse.TRUE.getValue() && amount > 0) {
            if (rechargeOrder.getMode() == RechargeMode.TRANSFER.getValue()) {
                report.setBankCount(1);
                report.setBankMoney(amount);
            } else if (rechargeOrder.getMode() == RechargeMode.ONLINE_PAY.getValue()) {
                report.setOnlineCount(1);
                report.setOnlineMoney(amount);
            } else if (rechargeOrder.getMode() == RechargeMode.MANUAL.getValue()) {
                report.setHandRechCount(1);
                report.setHandRechMoney(amount);
            }
            // A rechargeCount of 0 marks the first recharge, so its mode and amount become the
            // first-recharge type and money. Example: a first online order of 50 sets online count
            // 1, online money 50 and first recharge money 50.
            if (rechargeCount == 0) {
                report.setFirstRechType(rechargeOrder.getMode());
                report.setFirstRechMoney(amount);
            }
        } else if (rechargeOrder.getPointFlag() == TrueFalse.FALSE.getValue()) {
            report.setExceptionRechargeAmount(rechargeOrder.getAmount());
        }

        // The discount goes to rechDiscount only when the discount flag is present and true; a
        // null or other flag books it as otherDiscount.
        if (rechargeOrder.getDiscountRechargeFlag() != null
                &&rechargeOrder.getDiscountRechargeFlag() == TrueFalse.TRUE.getValue()) {
            report.setRechDiscount(rechargeOrder.getDiscountAmount());
        } else {
            report.setOtherDiscount(rechargeOrder.getDiscountAmount());
        }

        // A null id means no row existed for this user and day, so the report is inserted rather
        // than updated.
        if (report.getId() == null) {
            reportUserRwDao.save(report);
        } else {
            reportUserRwDao.updateUserRWReport(report);
        }
    }

    /**
     * 保存提现报表信息
     *
     * @param userWithdraw
     */
    public void addWithdraw(UserInfo userInfo, Integer withdrawCount, UserWithdraw userWithdraw) throws Exception {
        // 根据日期和用户ID查询报表数据
        ReportUserRw report = getOrCreateReportUserRw(userInfo, userWithdraw.getAddTime());

        // An uncredited withdrawal records only its cash money as the exception withdrawal amount.
        if (userWithdraw.getPointFlag() == TrueFalse.FALSE.getValue()) {
            report.setExceptionWithdrawAmount(userWithdraw.getCashMoney());
        } else {
            if (userWithdraw.getCashMode() == CashEnum.CASH_MODE_HAND.getValue()) {
                report.setHandWithdrawCount(1);
                report.setHandWithdrawMoney(userWithdraw.getCashMoney());
            } else if (userWithdraw.getCashMode() == CashEnum.CASH_MODE_USER.getValue()) {
                report.setWithdrawCount(1);
                report.setWithdrawMoney(userWithdraw.getCashMoney());
            }
            // A withdrawCount of 0 marks the first withdrawal, so its cash mode and money become
            // the first-withdraw type and money.
            if (userWithdraw.getPointFlag() == TrueFalse.TRUE.getValue() && withdrawCount == 0) {
                report.setFirstWithdrawType(userWithdraw.getCashMode());
                report.setFirstWithdrawMoney(userWithdraw.getCashMoney());
            }
        }
        if (report.getId() == null) {
            reportUserRwDao.save(report);
        } else {
            reportUserRwDao.updateUserRWReport(report);
        }
    }

    /**
     * 从库获取时间
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public List<String> slaveGetStatTime(Date startTime, Date endTime) {
        // Returns the DAO's stat-time strings for the start and end dates unchanged.
        return reportUserRwDao.getStatTime(startTime, endTime);

    }
}
