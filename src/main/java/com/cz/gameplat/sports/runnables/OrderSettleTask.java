/*
 * Settles one sports bet order as a Callable, so it can run on an executor and return a
 * SettledInfo holding the user, the settled order and the turnover (打码量) to credit. call() runs
 * single-bet settlement (settle), or, when isP is true, loads the order's child legs through
 * SportsService and runs pSettle. Both paths ask WinManager.isWin for a string outcome of "true",
 * "false" or "null" (draw) and read a half flag from the same SettlesOptArgsBean. They then write
 * result status, payout (result), rebate and SETTLED status onto the Orders object in place.
 */
package com.cz.gameplat.sports.runnables;

import com.cz.gameplat.sports.bean.SettledInfo;
import com.cz.gameplat.sports.bean.SettlesOptArgsBean;
import com.cz.gameplat.sports.constants.OrderStatusEnum;
import com.cz.gameplat.sports.constants.ResultStatusEnum;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.entity.OrdersChuan;
import com.cz.gameplat.sports.manager.WinManager;
import com.cz.gameplat.sports.service.SportsService;
import com.cz.gameplat.sports.util.SportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class OrderSettleTask implements Callable<SettledInfo> {

    private Orders orders;

    /**
     * Static list shared by every task instance and reached only through the static getter and
     * setter; Collections.synchronizedList lets concurrent tasks use it.
     */
    private static List cache = Collections.synchronizedList(new ArrayList());

    private SportsService sportsService;

    private boolean isHandSettle;

    private boolean isP;

    private List<String> ordersProduct;

    @Override
    public SettledInfo call() {
        SettledInfo settledInfo = new SettledInfo();
        // success stays false until settlement finishes; if settlement throws, the exception
        // leaves call() and no SettledInfo is returned.
        settledInfo.setSuccess(false);
        SportUtils.setOrderInfo(orders);
        settledInfo.setUserId(orders.getUserID());
        settledInfo.setP(isP);
        orders.setHandSettle(isHandSettle);
        if (isP){
            // The child legs must be loaded before pSettle, which reads them back through
            // orders.getListChuan().
            orders.setListChuan(sportsService.slaveQueryOrdersChuanById(orders.getOrderID()));
            pSettle(orders,settledInfo);
        }else{
            settle(orders,settledInfo);
        }
        settledInfo.setOrders(orders);
        settledInfo.setSuccess(true);
        return settledInfo;
    }

    /**
     * 单关结算逻辑
     */
    public void settle(Orders orders, SettledInfo settledInfo) {

        // Single bet: the outcome sets payout (result) and turnover (dml), and the order's rebate
        // is then added to the payout. Example: stake 100, canWin 90, half win, returnPoint 2
        // gives 100 + 45 = 145, rebate 100*2/100/2 = 1, result 146, dml 100.
        SettlesOptArgsBean settleArgs = new SettlesOptArgsBean();

        settleArgs.setIsWin(WinManager.isWin(orders,settleArgs));
        settleArgs.setMoney(orders.getMoney().floatValue());  // 结算金额
        double needOptDml = 0D;
        // Draw: the stake is refunded, the rebate is zero and dml stays 0.
        if (settleArgs.getIsWin().equals("null")) {
            orders.setResultStatus(ResultStatusEnum.NONE.getVal());
            orders.setResult(new Double(settleArgs.getMoney()).floatValue()); //返钱数=本金
            orders.setReturnMoney(0.0F);
        } else if (settleArgs.getIsWin().equals("true")) {
            needOptDml = orders.getMoney().floatValue(); // 赢时，打码量=本金
            orders.setResultStatus(settleArgs.isHalf() ? ResultStatusEnum.HALF_WIN.getVal() : ResultStatusEnum.WIN.getVal());
            orders.setResult(new Double(settleArgs.getMoney() + (settleArgs.isHalf() ? (orders.getCanWin().floatValue() / 2) : orders.getCanWin().floatValue())).floatValue()); // 返钱数=本金+可赢
            // A half result pays half of a rebate worked out as returnPoint percent of the stake;
            // a full result keeps the rebate already on the order.
            orders.setReturnMoney(settleArgs.isHalf() ? new Double(((orders.getMoney().floatValue() * orders.getReturnPoint()) / 100) / 2).floatValue() : orders.getReturnMoney().floatValue()); // 返水金额
        } else {
            needOptDml = orders.getMoney().floatValue(); // 输时，打码量=本金
            orders.setResultStatus(settleArgs.isHalf() ? ResultStatusEnum.HALF_LOSE.getVal() : ResultStatusEnum.LOSE.getVal());
            // A full loss returns nothing; a half loss returns half the stake.
            orders.setResult(new Double(settleArgs.isHalf() ? (settleArgs.getMoney() / 2) : 0).floatValue()); //返钱数：0为全输，半输时为本金的一半
            orders.setReturnMoney(settleArgs.isHalf() ? new Double(((orders.getMoney().floatValue() * orders.getReturnPoint()) / 100) / 2).floatValue() : orders.getReturnMoney().floatValue()); // 返水金额  如果半输 则给一半反水
        }
        orders.setResult(new Double(orders.getResult() + orders.getReturnMoney()).floatValue()); //加上返水金额
        orders.setStatus(OrderStatusEnum.SETTLED.getValue());
        settledInfo.setDml(needOptDml);

    }

    /**
     * 串关的结算方案 a*b*c*d
     */
    public void pSettle(Orders orders, SettledInfo settledInfo) {

        // Parlay: odds start at 1 and are multiplied by each leg's factor: the leg odds for a full
        // win, 1 + (odds - 1) / 2 for a half win, 0.5 for a half loss and 1 for a draw. Example:
        // stake 100, main order won at 2.0, child half won at 1.8 gives 2.0 * 1.4 = 2.8, so the
        // payout is 280 plus the rebate.
        SettlesOptArgsBean settleArgs = new SettlesOptArgsBean();

        List<OrdersChuan> chuanList = new ArrayList<OrdersChuan>();
        //主投注项        -----------------赔率计算----------------
        settleArgs.setOdds(1);
        settleArgs.setIsWin(WinManager.isWin(orders,settleArgs));

        double needOptDml = 0D;
        //-----------------和局设置------------------
        if (settleArgs.getIsWin().equals("false")) {
            if (settleArgs.isHalf()) {//半输
                settleArgs.setOdds((settleArgs.getOdds()) * 0.5); // 半输时赔率减半
                // A half loss is turned into "true" so the legs are still settled with the halved
                // odds instead of ending the parlay.
                settleArgs.setIsWin("true");
                orders.setResultStatus(ResultStatusEnum.HALF_LOSE.getVal());
            } else {//输
                orders.setResultStatus(ResultStatusEnum.LOSE.getVal());
            }
        } else if (settleArgs.getIsWin().equals("true")) {
            // Odds are still 1 here, so the half-win value replaces them outright and the full-win
            // value equals the main order's odds.
            settlingOddsAndResultStatus(orders, settleArgs, 1.0f+(orders.getOdds()-1.0f)/2,settleArgs.getOdds() * orders.getOdds()); // 赢或半赢时的赔率
        }

        //详盘子项
        //-----------------赔率结算-----------------
        if (!settleArgs.getIsWin().equals("false")) {
            List<OrdersChuan> children = orders.getListChuan();
            if (children.size() > 0) {
                Set isFalse = new HashSet();
                // Once one leg has fully lost, isFalse holds its order ID and the filter skips
                // every remaining leg. After the loop, isWin holds the outcome of the last leg
                // processed, not of the whole parlay.
                children.stream().filter(e -> isFalse.size() == 0).forEach(e -> {
                    settleArgs.setIsWin(WinManager.isWin(e,settleArgs));
                    if (settleArgs.getIsWin().equals("false")) {
                        if (settleArgs.isHalf()) {//半输
                            settleArgs.setOdds((settleArgs.getOdds()) * 0.5);
                            settleArgs.setIsWin("true");
                            e.setResultStatus(ResultStatusEnum.HALF_LOSE.getVal());
                        } else {//输
                            settleArgs.setIsWin("false");
                            isFalse.add(e.getOrderID());
                            e.setResultStatus(ResultStatusEnum.LOSE.getVal());
                        }
                    } else if (settleArgs.getIsWin().equals("true")) {
                        if (settleArgs.isHalf()) {
                            settleArgs.setOdds((settleArgs.getOdds()) * (1.0f+(e.getOdds()-1.0f)/2));
                            e.setResultStatus(ResultStatusEnum.HALF_WIN.getVal());
                        } else {
                            settleArgs.setOdds((settleArgs.getOdds()) * e.getOdds());
                            e.setResultStatus(ResultStatusEnum.WIN.getVal());
                        }
                    } else {//和，赔率不变
                        e.setResultStatus(ResultStatusEnum.NONE.getVal());
                    }
                    chuanList.add(e);
                });
            }
        }
        //-----------------赔率计算--------------------
        if (settleArgs.getIsWin().equals("false")) {
            // A full loss anywhere pays back only the order's rebate, and the whole stake counts
            // as turnover.
            orders.setResult(orders.getReturnMoney()); //返钱数=返水金额，因为本金已经扣了=0，结算金额为返水金额
            orders.setResultStatus(ResultStatusEnum.LOSE.getVal());
            orders.setStatus(OrderStatusEnum.SETTLED.getValue());
            settledInfo.setDml(orders.getMoney().doubleValue());
            return;
        } else {
            settleArgs.setMoney(orders.getMoney().floatValue());  // 结算金额
            if (settleArgs.getIsWin().equals("true")) {
                settleArgs.setOdds((settleArgs.getOdds())); // 赔率计算
                orders.setResult(new Double(settleArgs.getMoney() * settleArgs.getOdds()).floatValue()); // 返钱数=本金*组合赔率
                orders.setResult(orders.getResult() + orders.getReturnMoney()); //加上返水金额
                needOptDml = orders.getMoney().floatValue(); // 赢时，打码量=本金
            } else if (settleArgs.getIsWin().equals("null")) {
                // isWin is "null" here when the last processed leg drew. Odds of exactly 1 mean no
                // leg changed them, so the stake is refunded with no turnover and no rebate.
                // Otherwise earlier results pay as a win: a half-lost main order then a drawn leg
                // leaves odds 0.5, so stake 100 pays 50 plus the rebate.
                if (settleArgs.getOdds() == 1) {
                    orders.setResult(orders.getMoney()); // 返钱数
                    needOptDml = 0; // 和局，打码量为0
                } else{//同赢
                    settleArgs.setOdds((settleArgs.getOdds())); // 赔率计算
                    orders.setResult(new Double(settleArgs.getMoney() * settleArgs.getOdds()).floatValue()); // 返钱数=本金*组合赔率
                    orders.setResult(orders.getResult() + orders.getReturnMoney()); //加上返水金额
                    needOptDml = orders.getMoney().floatValue(); // 赢时，打码量=本金
                }
            }
            orders.setStatus(OrderStatusEnum.SETTLED.getValue());
            // The final status depends only on the combined odds and overrides the statuses set
            // earlier: above 1 is WIN, exactly 1 is NONE, below 1 is HALF_LOSE.
            if(settleArgs.getOdds() > 1){
                orders.setResultStatus(ResultStatusEnum.WIN.getVal());//实际赢
            }else if(settleArgs.getOdds() == 1){
                orders.setResultStatus(ResultStatusEnum.NONE.getVal());//和
            }else{
                orders.setResultStatus(ResultStatusEnum.HALF_LOSE.getVal());//半输
            }
            settledInfo.setDml(needOptDml);
        }
    }

    /**
     * Used only for pSettle's main order when it won; the half flag picks the half-win or full-win
     * odds and the matching status.
     */
    private void settlingOddsAndResultStatus(Orders orders,SettlesOptArgsBean settleArgs,double halfWinOdds, double winOdds) {
        if (settleArgs.isHalf()) {//半赢
            settleArgs.setOdds(halfWinOdds);
            orders.setResultStatus(ResultStatusEnum.HALF_WIN.getVal());
        } else {//赢
            settleArgs.setOdds(winOdds);
            orders.setResultStatus(ResultStatusEnum.WIN.getVal());
        }
    }


    public OrderSettleTask(Orders orders,boolean isHandSettle, boolean isP, SportsService sportsService) {
        this.orders = orders;
        this.isHandSettle = isHandSettle;
        this.isP = isP;
        this.sportsService = sportsService;
    }


    public Orders getOrders() {
        return orders;
    }

    public void setOrders(Orders orders) {
        this.orders = orders;
    }

    public static List getCache() {
        return cache;
    }

    public static void setCache(List cache) {
        OrderSettleTask.cache = cache;
    }

    public boolean isHandSettle() {
        return isHandSettle;
    }

    public void setHandSettle(boolean handSettle) {
        isHandSettle = handSettle;
    }

    public boolean isP() {
        return isP;
    }

    public void setP(boolean p) {
        isP = p;
    }

    public SportsService getSportsService() {
        return sportsService;
    }

    public void setSportsService(SportsService sportsService) {
        this.sportsService = sportsService;
    }
}
