/*
 * Records activity discounts as finished manual recharges and reads per-user daily recharge sums.
 * activityDiscount runs in one transaction and writes in a fixed order: the user's balance, then
 * the order, then a history row copied from that order, then the valid-withdraw record, the report
 * row and the bill. Every step reads the user and balance loaded at its start, and an exception at
 * any step rolls back all earlier writes. The daily query only passes its query object to the
 * history DAO.
 */
package com.cz.gameplat.payment.service;

import com.cz.framework.NumUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.constant.RechargeMode;
import com.cz.gameplat.payment.constant.RechargeStatus;
import com.cz.gameplat.payment.constant.TrueFalse;
import com.cz.gameplat.payment.dao.RechargeOrderDao;
import com.cz.gameplat.payment.dao.RechargeOrderHistoryDao;
import com.cz.gameplat.payment.entity.RechargeOrder;
import com.cz.gameplat.payment.entity.RechargeOrderHistory;
import com.cz.gameplat.payment.query.RechargeOrderHistoryQuery;
import com.cz.gameplat.payment.vo.DayRechargeOrderVO;
import com.cz.gameplat.report.service.UserRWReportService;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.service.UserBillService;
import com.cz.gameplat.user.service.UserService;
import com.cz.gameplat.user.service.ValidWithdrawService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户充值订单服务
 */
@Service
public class RechargeOrderService {

    /**
     * Holds live recharge orders. History rows go to the separate DAO below.
     */
    @Resource
    private RechargeOrderDao rechargeOrderDao;

    @Resource
    private RechargeOrderHistoryDao rechargeOrderHistoryDao;

    @Resource
    private UserService userService;

    @Resource
    private UserBillService userBillService;

    @Resource
    private ValidWithdrawService validWithdrawService;

    @Resource
    private UserRWReportService userRWReportService;

    /**
     * 查询个人日充值: each user's summed amount over the orders the query selects.
     */
    public List<DayRechargeOrderVO> slaveQueryDayRechargeOrderVO(RechargeOrderHistoryQuery query) throws Exception {
        // Returns whatever the DAO yields. Grouping and summing happen in the DAO query, not here.
        return rechargeOrderHistoryDao.queryDayRechargeOrderVO(query);
    }

    /**
     * 活动优惠: credits discountAmount to the user as a finished manual recharge of amount 0 that
     * carries the discount and its discountDml (打码量), the same way a back-office deposit is
     * recorded: balance, order and history, valid-withdraw requirement, report and bill.
     */
    @Transactional(rollbackFor = Exception.class)
    public void activityDiscount(Long userId, Double discountAmount, Double discountDml, String remarks,
                                 String auditorAccount) throws Exception {
        // Both rows are needed: userInfo fills the order's user and superior fields, and extInfo
        // supplies the balance and the recharge count.
        UserInfo userInfo = userService.getUserInfo(userId);
        UserExtInfo extInfo = userService.getUserExtInfo(userId);
        if (userInfo == null || extInfo == null) {
            throw new BusinessException("UC/USER_NOT_EXIST", "uc.user_not_exist", null);
        }
        // One timestamp is shared by the balance update and the order's add, update and audit
        // times, so they all match exactly.
        Date now = new Date();
        // Read once, before the update. It is passed as origMoney, used as the bill's prior
        // balance and added to the discount in the bill text.
        Double balance = extInfo.getMoney();

        // The balance is updated first: its compare-and-set on the old balance fails before
        // anything else is written if the balance changed meanwhile.
        UserMoneyBean userMoneyBean = new UserMoneyBean(userId);
        userMoneyBean.setUpdateTime(now);
        // money carries only the discount, and origMoney carries the balance read above.
        userMoneyBean.setMoney(discountAmount);
        userMoneyBean.setOrigMoney(balance);
        userService.updateMoney(userMoneyBean);

        RechargeOrder order = new RechargeOrder();
        // The same number ends up on the order, the copied history row and the bill.
        order.setOrderNo(NumUtil.getOrderNo());
        order.setUserId(userInfo.getUserId());
        order.setUserAccount(userInfo.getAccount());
        order.setUserType(userInfo.getType());
        order.setUserLevel(userInfo.getHyLevel());
        order.setUserColor(userInfo.getUserColor());
        order.setSuperId(userInfo.getSuperId());
        order.setSuperAccount(userInfo.getSuperName());
        order.setSuperPath(userInfo.getSuperPath());
        order.setMode(RechargeMode.MANUAL.getValue());
        // The cash amount is 0 and the whole credit is the discount, so totalAmount equals
        // discountAmount. With a discount of 50 and a null discountDml, the order has amount 0,
        // discountAmount 50, discountDml 0 and totalAmount 50.
        order.setAmount(0d);
        order.setDiscountAmount(discountAmount);
        order.setDiscountDml(discountDml == null ? 0d : discountDml);
        order.setNormalDml(0d);
        order.setTotalAmount(discountAmount);
        // The order is saved as SUCCESS with an audit time and auditor already set, so it never
        // passes through a pending state.
        order.setStatus(RechargeStatus.SUCCESS.getValue());
        order.setPointFlag(TrueFalse.TRUE.getValue());
        order.setDiscountRechargeFlag(TrueFalse.FALSE.getValue());
        order.setRemarks(remarks);
        order.setAddTime(now);
        order.setUpdateTime(now);
        order.setAuditTime(now);
        order.setAuditorAccount(auditorAccount);
        order.setAuditRemarks(remarks);
        rechargeOrderDao.save(order);

        RechargeOrderHistory history = new RechargeOrderHistory();
        // Copies every same-named, type-compatible property of the saved order. Any field added to
        // the order therefore reaches history only if RechargeOrderHistory has a matching
        // property.
        BeanUtils.copyProperties(order, history);
        rechargeOrderHistoryDao.save(history);

        // Receives the order with its discountDml and normalDml of 0.
        validWithdrawService.addRechargeOrder(order);

        // Users of type VHY get no report row. They still get the balance change, the order, the
        // history row and the bill.
        if (!SysUserTypes.VHY.getCode().equals(userInfo.getType())) {
            userRWReportService.addRecharge(userInfo, extInfo.getRechCount(), order);
        }

        // Built from the balance read before the update. With remarks "活动", account u1, balance
        // 100 and discount 50, the text is "活动：用户u1获得优惠50.000元,账户余额变更为:150.000元".
        String content = remarks + "：用户" + userInfo.getAccount() + "获得优惠" + String.format("%.3f", discountAmount)
                + "元,账户余额变更为:" + String.format("%.3f", balance + discountAmount) + "元";
        // Receives the pre-change balance and the discount amount under MANUAL's transaction type,
        // keyed by the order number.
        userBillService.add(userInfo, balance, order.getOrderNo(), RechargeMode.MANUAL.getTranType(), discountAmount,
                content, auditorAccount);
    }
}
