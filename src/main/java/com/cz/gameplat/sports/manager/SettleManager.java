/*
 * Spring component that drives settlement of sports orders by handing the real work to OrderSettle
 * and SportsService. A single order can be re-settled, cancelled or confirmed by status code after
 * it is loaded and prepared. Batch settlement merges the results of two concurrent handlers,
 * passes them on, then totals and logs figures over the successful entries. A manual reset builds
 * update statements that clear settlement columns for the given orders and hands them to the
 * service.
 */
package com.cz.gameplat.sports.manager;

import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.bean.SettledInfo;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.service.SportsService;
import com.cz.gameplat.sports.settles.OrderSettle;
import com.cz.gameplat.sports.util.SportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class SettleManager {

    @Resource
    OrderSettle orderSettle;

    @Resource
    SportsService sportsService;

    public void updateOrderStatus(int status, long orderId) throws BusinessException {
        // A missing order raises BusinessException here, so no handler is ever called for an
        // unknown ID.
        Orders orders = sportsService.slaveQueryOrdersById(orderId);
        if(null == orders){
            throw new BusinessException("该注单状态不是已结算注单无法重新结算，请刷新页面或点击查询重试！");
        }
        // Runs before the branch, so all three handlers receive the prepared order.
        SportUtils.setOrderInfo(orders);

        // 26: 重新结算, 1: 取消注单
        if (status == 26) {
            orderSettle.reSettle(orders);
        }else if (status == 1) {
            // The reason text is set before cancel, so cancel already sees it on the order.
            orders.setFKey("赛事异常，人工审核取消该注单");
            orderSettle.cancel(orders);
        } else {
            // Every status other than 26 or 1 ends up here, including unexpected values.
            orderSettle.confirm(orders);
        }
    }

    public void conSettle(Object result) throws BusinessException {
        long start = System.currentTimeMillis();
        LogUtil.info("----------开始结算----------");
        // Null or empty lists from either handler are skipped, so handler below may receive an
        // empty list.
        List<SettledInfo> statics = new ArrayList<>();
        //处理cx注单
        List<SettledInfo> nps = orderSettle.concurrentSettleHandler(result);
        //处理p3注单
        List<SettledInfo> ps = orderSettle.concurrentPSettleHandler(result);
        if (nps != null && nps.size() > 0) {
            statics.addAll(nps);
        }
        if (ps != null && ps.size() > 0) {
            statics.addAll(ps);
        }
        // Called before the totals are computed, even when nothing was settled.
        orderSettle.handler(statics);


        // Running totals keyed by name; each read goes through toString and parsing, so the
        // default 0 works on the first add. Example: a first success with money 100 and result 80
        // gives orderTotal 1, betMoneyTotal 100.0 and winTotal 20.0.
        Map<String, Object> relationsData = Collections.synchronizedMap(new HashMap<>());
        if (statics.size() > 0) {
            Set<Long> userSet = new HashSet<>();
            statics.stream().forEach(s -> {
                // Entries that did not succeed add nothing to any total.
                if (s.isSuccess()) {
                    int orderTotal = Integer.valueOf(relationsData.getOrDefault("orderTotal", 0).toString());
                    relationsData.put("orderTotal", orderTotal + 1);
                    // The set keeps one entry per user ID, so userTotal counts distinct bettors
                    // rather than orders.
                    if (!userSet.contains(s.getOrders().getUserID())) {
                        userSet.add(s.getOrders().getUserID());
                    }
                    //累计投注金额
                    double betMoneyTotal = Double.valueOf(relationsData.getOrDefault("betMoneyTotal", 0).toString());
                    relationsData.put("betMoneyTotal", betMoneyTotal + s.getOrders().getMoney().floatValue());
                    //平台盈利,投注金额-派彩金额
                    double winTotal = Double.valueOf(relationsData.getOrDefault("winTotal", 0).toString());
                    relationsData.put("winTotal", winTotal + (s.getOrders().getMoney() - s.getOrders().getResult()));
                    //反水
                    double returnMoney = Double.valueOf(relationsData.getOrDefault("returnMoney", 0).toString());
                    relationsData.put("returnMoney", returnMoney + s.getOrders().getReturnMoney().floatValue());
                    //累计打码量
                    double dmlTotal = Double.valueOf(relationsData.getOrDefault("dmlTotal", 0).toString());
                    // A null dml adds 0 instead of failing.
                    relationsData.put("dmlTotal", dmlTotal + (s.getDml() != null ? s.getDml().doubleValue() : 0));
                }
            });

            // Only stored when there were entries; otherwise the log below falls back to 0.
            relationsData.put("userTotal", userSet.size());
        }

        // Every figure defaults to 0 when its key is absent, so an empty run logs all zeros.
        LogUtil.info(String.format("统计信息：用户量( %d ), 订单数( %d ) , 投注金额( %.2f ) , 平台盈利 ( %.2f ), 反水 ( %.2f ) , 打码量( %.2f ) ",
                Integer.valueOf(relationsData.getOrDefault("userTotal", 0).toString()),
                Integer.valueOf(relationsData.getOrDefault("orderTotal", 0).toString()),
                Float.valueOf(relationsData.getOrDefault("betMoneyTotal", 0).toString()),
                Float.valueOf(relationsData.getOrDefault("winTotal", 0).toString()),
                Float.valueOf(relationsData.getOrDefault("returnMoney", 0).toString()),
                Float.valueOf(relationsData.getOrDefault("dmlTotal", 0).toString())));
        // Elapsed time in milliseconds since start.
        LogUtil.info("结算耗时 : " + (System.currentTimeMillis() - start));
        LogUtil.info("----------结束结算----------");
    }

    public void settle(Object result) throws BusinessException {
        long start = System.currentTimeMillis();
        LogUtil.info("----------开始结算----------");
        // The two handlers run one after the other on the same result, and no totals are gathered
        // on this path.
        orderSettle.settleHandler(result);
        orderSettle.pSettleHandler(result);
        LogUtil.info("结算耗时 : " + (System.currentTimeMillis() - start));
        LogUtil.info("----------结束结算----------");
    }

    public void conHandlerByHand(List<Orders> list) {
        List<String> sqls = new ArrayList<>();
        List<String> mgids = new ArrayList<>();
        List<String> orderIds = new ArrayList<>();

        // Every order ID is collected; only the four P3 sport types are also collected for the
        // second table.
        list.stream().forEach(e -> {
            orderIds.add(e.getOrderID().toString());
            if (e.getSportsType() == SportTypeEnum.FT_FT_P3.getType() || e.getSportsType() == SportTypeEnum.FT_FU_P3.getType()
                    || e.getSportsType() == SportTypeEnum.BK_FT_P3.getType() || e.getSportsType() == SportTypeEnum.BK_FU_P3.getType()) {
                mgids.add(e.getOrderID().toString());
            }
        });

        if (orderIds.size() > 0) {
            // Clears the settlement fields and sets Status back to 0 for all collected orders.
            sqls.add("update orders set Result=null,SettledDate=null,ResultType=null,ResultStatus=null,IsCustomSettled=null,Status=0  where OrderID in (" + StringUtil.listToStr(orderIds, ",") + ")");
        }

        if (mgids.size() > 0) {
            // The same reset on orders_chuan, matched on gidm against the P3 order IDs.
            sqls.add("update orders_chuan set Result=null,SettledDate=null,ResultType= null,ResultStatus=null,IsCustomSettled=null,Status=0 where gidm in (" + StringUtil.listToStr(mgids, ",") + ")");
        }
        // An empty input list builds no statements, so the service is not called.
        if (sqls.size() > 0) {
            sportsService.conHandlerByHand(sqls);
        }
    }

}
