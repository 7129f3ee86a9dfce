/*
 * Runs maintenance on the split user bet tables. It lists the table indexes for a date, copies
 * handled bets from one table index into history, and clears one table index, logging the elapsed
 * milliseconds for the last two.
 */
package com.cz.gameplat.game.service;

import com.cz.gameplat.game.dao.UserBetHistoryDao;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserBetHistoryService {

    private static final Logger logger = LoggerFactory.getLogger(UserBetHistoryService.class);

    @Resource
    private UserBetHistoryDao userBetHistoryDao;

    /**
     * 根据表、日期查询
     * @param statTime yyyy-mm-dd
     * @return
     */
    public List<Integer> getTableIndex(String statTime){
        return userBetHistoryDao.getTableIndex(statTime);
    };

    /**
     * 根据表、日期查询同步默认状态的投注记录
     * @param startTime
     */
    public void syncHandledBetDataToHistory(String startTime, Integer tableIndex){
        Long start  = System.currentTimeMillis();
        // A blank date or a null index is logged and the method returns without throwing, so the
        // DAO is never called with missing arguments.
        if(StringUtils.isEmpty(startTime) || tableIndex == null){
            logger.error("syncHandledBetDataToHistory请求参数为空");
            return;
        }
        userBetHistoryDao.syncHandledBetDataToHistory(startTime,tableIndex);
        logger.info("对user_bet分表操用, date="+startTime+",tableIndex=" + tableIndex + ",耗时："+(System.currentTimeMillis()-start));
    };


    /**
     * 根据表、日期查询清除默认状态的投注记录
     * @param tableIndex
     */
    public void clearHistory(int tableIndex, String windDate){
        Long start  =System.currentTimeMillis();
        // There is no argument check here. tableIndex is a primitive int and cannot be null, and
        // windDate is passed to the DAO as given.
        userBetHistoryDao.clearHistory(tableIndex, windDate);
        logger.info("清除user_bet分表数据,tableIndex=" + tableIndex + ",耗时："+(System.currentTimeMillis()-start));
    };

}
