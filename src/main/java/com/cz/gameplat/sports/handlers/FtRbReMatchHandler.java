/*
 * Settles pending in-play orders before the inherited match handling runs. For each match,
 * SportsService splits the orders into "success" and "fail". With no failures, all orders are
 * confirmed in one call. Otherwise failed orders are cancelled and passing ones are confirmed one
 * by one, each under a claim in the static confirmSets. Half-time matches then get a result row
 * inserted.
 */
package com.cz.gameplat.sports.handlers;

import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.abstracts.AbstractMatchHandler;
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

@Component
public class FtRbReMatchHandler extends AbstractMatchHandler<FtRbRe> {

    @Resource
    SportsService sportsService;
    /**
     * Shared by every instance in the JVM. It holds the order ids currently being processed, so an
     * id is claimed by at most one caller at a time.
     */
    static Set confirmSets = Collections.synchronizedSet(new ConcurrentSkipListSet());

    @Override
    public void handler() throws BusinessException {
        // Runs first, so orders are confirmed or cancelled against the list before the inherited
        // handling works on it.
        confirm();
        super.handler();
    }

    private void confirm() throws BusinessException {

        List<FtRbRe> list = getList();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeNow = new Date().getTime();
        // getConfirmed_time() is taken as seconds: with 30, this date string is 30 s before now,
        // and the epoch-millisecond cutoff below is 60 s before now.
        String confirmMatchDate = sdf.format(timeNow - getConfirmed_time() * 1000L);
        long confirmBeforeMatchTime = timeNow - getConfirmed_time() * 2L * 1000L;

        for (int x = 0; x < list.size(); x++) {
            if (list.get(x) == null) {
                continue;
            }
            try {
                Map<String, List<Orders>> map = sportsService.slaveQueryRunConfirmOrders(list.get(x), SportTypeEnum.FT_RB_RE.getType(), confirmMatchDate, confirmBeforeMatchTime);
                List<Orders> success = map.get("success");
                List<Orders> fails = map.get("fail");

                // Both map keys must be present. A missing list throws here, and the outer catch
                // skips this match, including its half-time insert.
                if (fails.size() == 0) {
                    if (success.size() > 0) {
                        try {
                            sportsService.confirmAllOrders(list.get(x).getGid(), SportTypeEnum.FT_RB_RE.getType(), confirmMatchDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //有注单赔率未通过 注单取消确认
                    for (Orders o : fails) {
                        boolean claimed = false;
                        try {
                            // Only a caller whose add succeeded cancels the order and later
                            // removes the id; releasing an unclaimed id would free another
                            // caller's claim.
                            claimed = containKey(o.getOrderID().toString());
                            if (claimed) {
                                sportsService.cancelConfirmOrders(o, SportTypeEnum.FT_RB_RE.getType(), confirmMatchDate);
                            }
                        } catch (Exception e) {
                            LogUtil.error(String.format("取消注单失败,注单号:%s", o.getOrderID()), e);
                        } finally {
                            if (claimed) {
                                deleteKey(o.getOrderID().toString());
                            }
                        }
                    }
                    //对赔率通过的注单逐一进行检查
                    if (success.size() > 0) {
                        for (Orders o : success) {
                            boolean claimed = false;
                            try {
                                claimed = containKey(o.getOrderID().toString());
                                if (claimed) {
                                    sportsService.confirmOrders(o);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (claimed) {
                                    deleteKey(o.getOrderID().toString());
                                }
                            }
                        }
                    }
                }

                //半场 同步赛事结果表
                if (SportUtils.isHalf(list.get(x).getRetimeset())) {
                    sportsService.insertHalfResult(list.get(x));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static boolean containKey(String orderId) {
        // Set.add returns false if the id is already held, so true means this caller now owns the
        // id until deleteKey.
        return confirmSets.add(orderId);
    }

    static void deleteKey(String orderId) {
        confirmSets.remove(orderId);
    }
}
