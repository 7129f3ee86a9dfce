/*
 * Builds and reads per-user daily report rows for live game vendors and a sports source.
 * saveDayReport and saveRebateReport rebuild one day's rows for one game through DAO calls, and
 * deleteLiveReportData clears a day from both report tables. The slave-prefixed methods are read
 * paths: they wrap DAO queries, replace null amounts with zero, and attach totals or rebate sums.
 * No state is kept beyond the injected DAOs.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.gameplat.live.core.bean.LiveGameReport;
import com.cz.gameplat.live.core.bean.QueryBetRecordParam;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.dao.LiveRebateDataDao;
import com.cz.gameplat.live.core.dao.LiveRebateDetailDao;
import com.cz.gameplat.live.core.dao.LiveUserDayReportDao;
import com.cz.gameplat.live.core.entity.LiveUserDayReport;
import com.cz.gameplat.report.bean.BetReportVo;
import com.cz.gameplat.report.bean.QueryCompanyReportReq;
import com.cz.gameplat.report.bean.UserAnalysisBetReportVo;
import com.cz.gameplat.sports.dao.SportOrderDayReoprtDao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LiveUserDayReportService {
    private static final Logger logger = LoggerFactory.getLogger(LiveUserDayReportService.class);
    
    @Resource
    private LiveUserDayReportDao liveUserDayReportDao;
    @Resource
    private LiveRebateDataDao liveRebateDataDao;
    @Resource
    private LiveRebateDetailDao liveRebateDetailDao;
    @Resource
    private SportOrderDayReoprtDao sportOrderDayReoprtDao;
 
    /**
     * 统计LiveUserDayReport日报表
     * 
     * @param statTime
     * @param game
     */
    public void saveDayReport(String statTime, LiveGame game) {
    	logger.info("Start save user day report..... game=" + game.getCode() + ", statTime=" + statTime);
        // The count from getDayCount is read before the delete. The delete then runs whatever the
        // count is, so a day with a zero count ends with no report rows for this game.
        int count = liveUserDayReportDao.getDayCount(statTime, game);
        liveUserDayReportDao.delete(statTime, game);
        // The report is rebuilt only when the count is positive. Otherwise the day stays empty
        // after the delete above.
        if (count > 0) {
            // 保存日报表
        	logger.info("save user day report run.....");
        	liveUserDayReportDao.saveDayReport(statTime, game);
        }
        logger.info("End save user day report..... game=" + game.getCode() + ", statTime=" + statTime);
    }
    
    /**
     * 统计返水相关信息日报表
     * @param statTime
     * @param game
     */
    public void saveRebateReport(String statTime, LiveGame game) {
        logger.info("Start Rebate data..... game=" + game.getCode() + ", statTime=" + statTime);
        int count = liveRebateDataDao.getDayCount(statTime, game);
        // Unlike saveDayReport, the delete sits inside the count check. When getDayCount returns
        // zero, the existing rebate rows for that day and game are kept.
        if (count > 0) {
            // 保存日报表
            liveRebateDataDao.delete(statTime, game);
            liveRebateDataDao.saveDayReport(statTime, game);
        } 
        logger.info("End  Rebate data..... game=" + game.getCode() + ", statTime=" + statTime);
    }
  
    public List<LiveUserDayReport> queryDayReport(QueryBetRecordParam param) {
        return liveUserDayReportDao.queryDayReport(param);
    }
    
    
    /**
     * Runs one report query per game code, in list order, so the result has one entry per code,
     * duplicates included. hgSport goes to the sports DAO, which takes no game code; every other
     * code goes to the live DAO, filtered by that code.
     */
    public List<LiveGameReport> slaveQueryGameReport(Long loginUserId,List<String> gameCodeList,String startDate, String endDate){
    	return gameCodeList.stream().map(gameCode->{
        	LiveGameReport report=null;
        	if("hgSport".equals(gameCode)) {
        		report=sportOrderDayReoprtDao.queryGameReport(loginUserId, startDate, endDate);    
        	}else {
        		report= liveUserDayReportDao.queryGameReport(loginUserId, startDate, endDate,gameCode);
        	}
        	// A missing game code is filled with the requested one, and missing amounts with 0, so
        	// callers can sum without null checks.
        	if (report.getGameCode()== null) {
        		report.setGameCode(gameCode);}
        	if (report.getWinAmount()== null) {
        		report.setWinAmount(0d);}
        	if (report.getBetAmount()== null) {
        		report.setBetAmount(0d);}
        	
        	return report;
        }).collect(Collectors.toList());
    }
    
    public List<Map<String, Object>> slaveGameCodeCountMap(QueryBetRecordParam queryBetRecordParam){
    	return liveUserDayReportDao.queryGameCodeCountMap(queryBetRecordParam);
    }
    
    /**
     * 分页查询
     * 
     * @param queryBetRecordParam
     * @param pageBean
     * @return
     */
    public PageData<LiveUserDayReport> slavePage(QueryBetRecordParam queryBetRecordParam, PageBean pageBean) {
        PageData<LiveUserDayReport> result = liveUserDayReportDao.queryPage(queryBetRecordParam, pageBean);
        // Totals are queried only when a page came back. A null page is returned as is.
        if(result != null){
            LiveUserDayReport total = liveUserDayReportDao.queryTotalData(queryBetRecordParam);
            Map<String, Object> otherData = new HashMap<String, Object>();
            // The totals row, built from the same filter as the page, is passed to the caller
            // under the key totalData in otherData.
            otherData.put("totalData", total);
            result.setOtherData(otherData);
        }
        return result;
    }
    
    public BetReportVo slaveUserBet(QueryCompanyReportReq req) {
        BetReportVo po = liveUserDayReportDao.queryUserBet(req);
        // Rebate is looked up only when a bet summary exists. A null rebate becomes 0, so every
        // returned summary has rebateMoney set.
        if(po != null){
            // 查询返水金额
            Double rebate = liveRebateDetailDao.queryUserBet(req);
   			if(rebate == null){
   				rebate = 0d;
   			}
   			po.setRebateMoney(rebate);
        }
        return po;
    }
    
    
    public UserAnalysisBetReportVo slaveUserBetForLiveAndCount(String account, String beginDate, String endDate) {
	UserAnalysisBetReportVo userAnalysisBetReportVo = liveUserDayReportDao.queryUserBetAndCount(account, beginDate,
		endDate);
	if (userAnalysisBetReportVo != null) {
	    // 查询返水金额
	    Double rebate = liveRebateDetailDao.queryUserBet(account, beginDate, endDate);
	    if (rebate == null) {
		rebate = 0d;
	    }

	    double winMoney = 0;
	    if (userAnalysisBetReportVo.getWinMoney() != null) {
		winMoney = userAnalysisBetReportVo.getWinMoney();
	    }

	    // The win is stored net of rebate. For example, a win of 100.0 with a rebate of 15.0
	    // stores 85.0, and a null win counts as 0, so a rebate of 15.0 alone gives -15.0.
	    userAnalysisBetReportVo.setWinMoney(winMoney - rebate);
	    userAnalysisBetReportVo.setRebateMoney(rebate);
	}

	return userAnalysisBetReportVo;
    }

    
    /**
     * Clears both the rebate data and the user day report rows for the given day, for every game.
     */
    public void deleteLiveReportData(String statTime) {
    	liveRebateDataDao.delete(statTime);
    	liveUserDayReportDao.delete(statTime);
    }
    
    public List<String> slaveGetStatTime(Date startTime, Date endTime){
    	return liveUserDayReportDao.getStatTime(startTime,endTime);
    }
}
