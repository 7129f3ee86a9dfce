/*
 * Before the inherited match handling runs, settles pending orders for each match in getList(). It
 * queries orders created before a cutoff of confirmed_time seconds ago and gets back "success" and
 * "fail" lists. With no failures, every pending order of the match is confirmed in one bulk call
 * by gid. Otherwise each failed order is cancelled and each successful one confirmed singly,
 * guarded by a static set of order ids shared by all instances in the JVM. The match's half result
 * is then saved when its retimeset counts as half.
 */
package com.cz.gameplat.sports.handlers.optimise;

import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.abstracts.AbstractMatchHandlerOptimise;
import com.cz.gameplat.sports.constants.SportTypeEnum;
import com.cz.gameplat.sports.entity.FtRbRe;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.service.SportsService;
import com.cz.gameplat.sports.util.SportUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * <p>
 * FtRbRe 赛事处理：ft_re
 * </p>
 *
 */
@Component("ft_re_handler_opt")
public class FtRbReMatchHandlerOpt extends AbstractMatchHandlerOptimise<FtRbRe> {

    /**
     * Injected service that queries, confirms and cancels orders and stores half results.
     */
    @Resource
    SportsService sportsService;

    //正在处理中的注单号，防止同一注单被重复确认
    static Set confirmSets = Collections.synchronizedSet(new ConcurrentSkipListSet<>());

    /**
     * Confirmation runs first; if confirm throws, super.handler does not run this pass.
     */
    @Override
    public void handler() throws BusinessException {
        confirm();
        super.handler();
    }

    /**
     * 确认或取消赛事下待确认的注单
     */
    private void confirm() throws BusinessException {
        List<FtRbRe> list = getList();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long sysTime = new Date().getTime();
        //确认注单,查询时间为当前时间减去确认时长
        String createDate = sdf.format(sysTime - (getConfirmed_time() * 1000L));
        // Epoch milliseconds, twice the window back: with confirmed_time 30 and now T, createDate
        // is T−30 s formatted and this is T−60000 ms.
        long nextCreateDateTime = sysTime - getConfirmed_time() * 2L * 1000L;
        for (int x = 0; x < list.size(); x++) {
            //跳过空赛事
            if (null != list.get(x)) {
                // Each match has its own try, so one failure is printed and the loop moves to the
                // next match.
                try {
                    Map<String, List<Orders>> map =
                            sportsService.slaveQueryRunConfirmOrders(list.get(x),
                                    SportTypeEnum.FT_RB_RE.getType(), createDate, nextCreateDateTime);
                    List<Orders> success = map.get("success");
                    List<Orders> fails = map.get("fail");
                    // A single bulk confirm is used only when the query reported no failures; its
                    // exception is printed and ignored.
                    if (fails.size() == 0) {
                        if (success.size() > 0) {
                            try {
                                sportsService.confirmAllOrders(list.get(x).getGid(),
                                        SportTypeEnum.FT_RB_RE.getType(), createDate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        // A failed order is cancelled only by the caller that claimed its id, and
                        // the claim is released in finally even if cancelling throws.
                        for (Orders order : fails) {
                            boolean claimed = false;
                            try {
                                // Only the caller that registers the id handles the order and, in
                                // finally, releases the id afterwards.
                                claimed = containKey(order.getOrderID().toString());
                                if(claimed){
                                    sportsService.cancelConfirmOrders(order,
                                            SportTypeEnum.FT_RB_RE.getType(), createDate);
                                }
                            } catch (Exception e) {
                                LogUtil.error(String.format("取消注单失败,注单号:%s", order.getOrderID()), e);
                            } finally {
                                if (claimed) {
                                    deleteKey(order.getOrderID().toString());
                                }
                            }
                        }

                        if (success.size() > 0) {
                            // Successful orders are confirmed one by one under the same claim
                            // rule; an id already held elsewhere is skipped.
                            for (Orders order : success) {
                                boolean claimed = false;
                                try {
                                    claimed = containKey(order.getOrderID().toString());
                                    if(claimed){
                                        sportsService.confirmOrders(order);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    if (claimed) {
                                        deleteKey(order.getOrderID().toString());
                                    }
                                }
                            }
                        }
                    }

                    //确认注单结束，按 retimeset 判断是否保存半场结果
                    if (SportUtils.isHalf(list.get(x).getRetimeset())) {
                        // Runs on every pass for a half-time match, whether or not any order was
                        // handled.
                        sportsService.insertHalfResult(list.get(x));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when the id was not already in the set, meaning this caller now holds the
     * claim.
     */
    static boolean containKey(String orderId){
        return confirmSets.add(orderId);
    }

    /**
     * Releases a claim so a later pass can handle the same order again.
     */
    static void deleteKey(String orderId){
        confirmSets.remove(orderId);
    }
}
