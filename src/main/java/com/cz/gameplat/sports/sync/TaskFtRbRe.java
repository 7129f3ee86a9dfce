/*
 * After each football live sync, pending live orders are confirmed when the score placed with the
 * bet still matches the cached match, and recent mismatches are cancelled. Then half-time results
 * are recorded from the cached list. The wait windows come from confirmed_time, read in seconds
 * from config.
 */
package com.cz.gameplat.sports.sync;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.dao.OrdersDao;
import com.cz.gameplat.sports.entity.FtRbRe;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.service.SportsService;
import com.cz.gameplat.sports.util.SportUtils;
import com.cz.gameplat.sys.entity.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

/**
 * 滚球赛事采集
 *
 */

public class TaskFtRbRe extends Task<FtRbRe> {

    private Logger logger = Logger.getLogger(this.getClass());
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Resource
    private OrdersDao ordersDao;

    @Resource
    private SportsService sportsService;
    /**
     * Stays 0 until the confirmed_time key is loaded, which puts both cutoffs at the current time.
     */
    private long confirmed_time; // sport_config：confirmed_time 只滚球注单确认时间，单位：秒

    public TaskFtRbRe() {
        super(FtRbRe.class);
    }

    @Override
    public void startRun() {
        // confirm runs even when the sync ended early or logged a failure, using whatever the
        // manager already cached.
        super.startRun();

        confirm();
    }

    private void confirm() {
        List<FtRbRe> list = sportMatchDataManger.getMatchList(this.taskDataName);
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        long time = new Date().getTime();
        // Example: confirmed_time 30 at 12:00:00 queries unconfirmed orders placed before
        // 11:59:30.
        String confirmOrderDate = format.format(time - confirmed_time * 1000L);// 当前时间减去确认时间，查询此时间之前的未确认注单

        // With 30 seconds this is 11:59:00: mismatched orders created at or after it are
        // cancelled, and older mismatched ones are neither confirmed nor cancelled.
        long maxWaitConfirmTime = time - confirmed_time * 2L * 1000L;// 当前时间减去两倍确认时间，此时间之后下注且比分不一致的注单取消
        List<Orders> ordersList = this.ordersDao.queryFtRbReUnConfirmOrders(confirmOrderDate);
        List<Long> confirmOrderIdList = new ArrayList<>();
        List<Orders> cancelOrderList = new ArrayList<>();
        for (Orders orders : ordersList) {
            // Linear search by gid; orders whose match is not in the cache are left untouched.
            FtRbRe match = list.stream().filter(m -> m.getGid().equals(orders.getGid())).findAny().orElse(null);
            if (match != null) {
                // Both scores must match; Objects.equals treats two nulls as equal.
                if (Objects.equals(match.getScore_c(), orders.getScore_c()) && Objects.equals(match.getScore_h(), orders.getScore_h())) {
                    confirmOrderIdList.add(orders.getOrderID());
                    logger.info(String.format("OrderID:%s OrderDate:%s CreateDate:%s ConfirmDate:%s ",
                            orders.getOrderID(), orders.getOrderDate(), orders.getCreateDate(), format.format(new Date())));

                } else {
                    if (orders.getCreateDate().getTime() >= maxWaitConfirmTime) {
                        // The cancel reason is stored in settleTeamC before the order is handed to
                        // the service.
                        orders.setSettleTeamC(String.format("比分不正确:下注比分%s--%s,下注后比分%s--%s", orders.getScore_h(), orders.getScore_c(), match.getScore_h(), match.getScore_c()));
                        cancelOrderList.add(orders);
                        logger.info(String.format("比分不正确:下注比分%s--%s,下注后比分%s--%s,注单号:%s,下注时间:%s,取消时间:%s", orders.getScore_h(), orders.getScore_c(), match.getScore_h(), match.getScore_c(), orders.getOrderID(), orders.getCreateDate(), format.format(new Date())));
                    }

                }
            }
        }
        if (confirmOrderIdList.size() > 0) {
            // All confirmations go through one batch DAO call.
            this.ordersDao.confirmOrder(confirmOrderIdList);
        }
        if (cancelOrderList.size() > 0) {
            for (Orders orders : cancelOrderList) {
                try {
                    // Each cancel is independent; one failure is logged and the rest still run.
                    sportsService.cancelConfirmOrders(orders, SportTypeEnum.FT_RB_RE.getType(), confirmOrderDate);
                } catch (BusinessException e) {
                    logger.error(String.format("取消注单失败,注单号:%s", orders.getOrderID()), e);
                }
            }
        }

        // 滚球半场盘
        for (int i = 0, newListLen = list.size(); i < newListLen; i++) {
            // Runs for every cached match whose retimeset SportUtils marks as half-time, whether
            // or not any orders were processed.
            if (SportUtils.isHalf(list.get(i).getRetimeset())) {
                sportsService.insertHalfResult(list.get(i));
            }
        }

    }

    @Override
    protected void setConfig(Config config) {
        super.setConfig(config);
        if (config == null) {
            return;
        }
        if ("confirmed_time".equals(config.getConfigKey())) {
            // A non-numeric value throws NumberFormatException, which is not caught by startRun's
            // BusinessException handler.
            this.confirmed_time = Long.parseLong(config.getConfigValue());
        }

    }
}
