/*
 * Stores a manually entered football result and settles the orders it affects. settle checks the
 * four scores unless any is -1, then inserts a new result (id 0) or updates an existing one. It
 * requires gid, teams, league and game date, hands the resettle orders to SettleManager, and calls
 * preSettle. preSettle counts unsettled single and parlay orders, either across all results or for
 * the given one, and stops when there are none. Otherwise it passes the counts and the results to
 * SportsService.ftSettle.
 */
package com.cz.gameplat.sports.settles;

import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.utils.DateUtils;
import com.cz.gameplat.sports.bean.FtSettleParam;
import com.cz.gameplat.sports.dao.FtResultDao;
import com.cz.gameplat.sports.entity.FtResult;
import com.cz.gameplat.sports.entity.Orders;
import com.cz.gameplat.sports.interfaces.Settle;
import com.cz.gameplat.sports.manager.SettleManager;
import com.cz.gameplat.sports.service.SportsService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class FtResultSettle implements Settle<FtResult> {

    @Resource
    SportsService sportsService;
    @Resource
    FtResultDao ftResultDao;
    @Resource
    SettleManager settleManager;

    @Override
    public void settle(FtResult result) throws BusinessException {
        // The numeric check runs only when none of the four scores is -1; if any is -1, all four
        // pass unchecked.
        if(result.getH_half() != -1 && result.getC_half() != -1 && result.getH_full() != -1 && result.getC_full() != -1){
            if(!StringUtil.isNum(result.getC_full()+"") || !StringUtil.isNum(result.getH_full()+"") || !StringUtil.isNum(result.getH_half()+"") || !StringUtil.isNum(result.getC_half()+"")){
                throw new BusinessException("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8d5b\u4e8b\u6bd4\u5206!");
            }
        }
        result.setUpdate_date(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        if(result.getId() == 0 ){
            result.setEntryType(1);
            // For a new record, a missing temp value on either side sets both full scores to -5,
            // and the half scores are handled the same way below.
            if(result.getTempHfull()==null || result.getTempCfull()==null){
                result.setH_full(-5);
                result.setC_full(-5);
            }
            if(result.getTempHhalf()==null ||result.getTempChalf()==null){
                result.setH_half(-5);
                result.setC_half(-5);
            }
            ftResultDao.insertFtResult(result);
        }else{
            result.setEntryType(0);
            ftResultDao.updateFtResult(result);
            // The temp scores replace the fields only after updateFtResult has run, so the queries
            // and preSettle below see the temp values.
            result.setH_full(result.getTempHfull());
            result.setC_full(result.getTempCfull());
            result.setC_half(result.getTempChalf());
            result.setH_half(result.getTempHhalf());
        }
        // As in the insert or update above, this check runs after the result has been written, and
        // a failure throws BusinessException.
        if (result.getGid() != 0 && !result.getTeam_h().isEmpty() && !result.getTeam_c().isEmpty() &&
                !result.getGame_date().isEmpty() && !result.getLeague().isEmpty()){
            long startTime = System.currentTimeMillis();
            // query the orders of this match that need resettling
            List<Orders> orderDatas = sportsService.slaveQueryReSettleForHand(result.getGid(), result.getTeam_h(),
                    result.getTeam_c(), result.getLeague(), result.getGame_date());
            LogUtil.info("\u4f53\u80b2\u7ed3\u7b97\u67e5\u8be2\u6570\u636e\u8017\u65f6:" + (System.currentTimeMillis() - startTime));
            // update the parlay data
            long startTime2 = System.currentTimeMillis();
            settleManager.conHandlerByHand(orderDatas);
            LogUtil.info("\u4f53\u80b2\u7ed3\u7b97\u66f4\u65b0\u4e32\u6570\u636e\u8017\u65f6:" + (System.currentTimeMillis() - startTime2));
            // pre-settle
            long preSettleTime = System.currentTimeMillis();
            preSettle(result);
            LogUtil.info("\u9884\u7ed3\u7b97\u8017\u65f6:" + (System.currentTimeMillis() - preSettleTime));

        }else{
            throw new BusinessException("\u624b\u5de5\u7ed3\u7b97\u8d5b\u679c\u6570\u636e\u5f02\u5e38!");
        }
    }

    public void cancel(FtResult ftResult) throws BusinessException {

    }

    public void preSettle(FtResult result) throws BusinessException{
        FtSettleParam ftSettleParam = new FtSettleParam();
        // A null result means a general pre-settlement over every result that SportsService
        // returns for it.
        if (result == null) {
            // count of unsettled single orders
            int unSettlesCount = sportsService.slaveQueryUnSettleCount(false);
            // count of unsettled parlay orders
            int unSettleChuanCount = sportsService.slaveQueryUnSettleCount(true);
            // With no unsettled single or parlay orders there is nothing to settle, so ftSettle is
            // never called.
            if (unSettlesCount == 0
                    && unSettleChuanCount == 0) {
                return;
            }
            ftSettleParam.setUnSettlesCount(unSettlesCount);
            ftSettleParam.setUnSettleChuanCount(unSettleChuanCount);
            // results needed for the pre-settlement
            List<FtResult> needsUseFtResult = sportsService.slaveQueryResultForPreSettle();
            // Counts alone are not enough, so a null or empty result list also ends the call.
            if (needsUseFtResult == null || needsUseFtResult.size() == 0) {
                return;
            }
            ftSettleParam.setResults(needsUseFtResult);
        } else {
            // unsettled single orders for this result
            int unSettlesCount = sportsService.slaveQueryUnSettleByResult(result, false);
            // unsettled parlay orders for this result
            int unSettleChuanCount = sportsService.slaveQueryUnSettleByResult(result, true);
            // Here the counts are limited to the orders tied to the given result.
            if (unSettlesCount == 0
                    && unSettleChuanCount == 0) {
                return;
            }
            ftSettleParam.setUnSettlesCount(unSettlesCount);
            ftSettleParam.setUnSettleChuanCount(unSettleChuanCount);
            // settle only with the given result
            List<FtResult> list = new ArrayList<>();
            list.add(result);
            ftSettleParam.setResults(list);
        }
        // The parameter carries both counts and a non-empty result list whenever this line is
        // reached.
        sportsService.ftSettle(ftSettleParam);
    }

}
