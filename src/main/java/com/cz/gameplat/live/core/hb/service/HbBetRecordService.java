/*
 * Pulls HB transactions for a time window from HbApi and turns each one into an HbBetRecord with
 * stake, result and several derived time fields. It then stages the records through
 * HbBetRecordDao's temp table. The temp-table methods expect batchSaveTemp, then batchSave, then
 * deleteTemp, because batchSave reads back the temp rows that deleteTemp clears.
 */
package com.cz.gameplat.live.core.hb.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.hb.HbApi;
import com.cz.gameplat.live.core.hb.bean.HbBetRecordRep;
import com.cz.gameplat.live.core.hb.dao.HbBetRecordDao;
import com.cz.gameplat.live.core.hb.entity.HbBetRecord;
import com.cz.gameplat.live.core.service.LiveDmlService;
import com.cz.gameplat.live.core.utils.DateUtils;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * HB投注记录服务
 * 
 */
@Service
public class HbBetRecordService {
    private static final Logger logger = LoggerFactory.getLogger(HbBetRecordService.class);
    @Resource
    private HbApi hbApi;

    @Resource
    private HbBetRecordDao hbBetRecordDao;

    @Resource
    private LiveDmlService liveDmlService;

    /**
     * Formats both bounds as yyyyMMddHHmmss for the feed. When the feed has nothing it returns
     * null rather than an empty list, so callers must check for null.
     */
    public List<HbBetRecord> getApiBet(Date startDate,Date endDate) throws Exception {
        List<HbBetRecordRep> hbBetRecordRepList= hbApi.transactionFeed(DateUtil.dateToStr(startDate,"yyyyMMddHHmmss"), DateUtil.dateToStr(endDate,"yyyyMMddHHmmss"));
        if(CollectionUtils.isEmpty(hbBetRecordRepList)){
            return null;
        }
        List<HbBetRecord> hbBetRecords= Lists.newArrayList();
        for(HbBetRecordRep h: hbBetRecordRepList){
            HbBetRecord record = convert2HbBetRecord(h);
            // The add and update times are both stamped from the local clock at conversion, using
            // two separate Date calls.
            record.setAddTime(DateUtil.dateToStr(new Date(),"yyyy-MM-dd HH:mm:ss"));
            record.setUpdateTime(DateUtil.dateToStr(new Date(),"yyyy-MM-dd HH:mm:ss"));
            hbBetRecords.add(record);
        }
        return hbBetRecords;
    }

    private HbBetRecord convert2HbBetRecord(HbBetRecordRep rep) throws Exception{
        HbBetRecord hbBetRecord = new HbBetRecord();
        // The bill number takes the feed's gameInstanceId, while the record's own gameInstanceId
        // field gets the friendly id instead.
        hbBetRecord.setBillNo(rep.getGameInstanceId());
        hbBetRecord.setAccount(rep.getUsername());
        hbBetRecord.setGameType(rep.getGameKeyName());
        hbBetRecord.setBetAmount(rep.getStake());
        // The net result is payout minus stake, stored negated: a stake of 10 and a payout of 25
        // give 15, which is saved as -15.
        double winAmount = rep.getPayout() - rep.getStake();
        hbBetRecord.setWinAmount(-winAmount);
        hbBetRecord.setValidAmount(rep.getStake());
        hbBetRecord.setSettle(SettleTypes.YES.getValue());
        hbBetRecord.setGameKind("TableGames");
        hbBetRecord.setGameInstanceId(rep.getFriendlyGameInstanceId());
        hbBetRecord.setBrandGameId(rep.getBrandGameId());
        hbBetRecord.setBrandId(rep.getBrandId());
        try {
            // dtCompleted is parsed as UTC and stored as betTime. amesTime and the stat and rebate
            // day come from that time moved back 4 hours, so a bet completed at 03:00 UTC counts
            // toward the previous day.
            Date utcBetTime = DateUtils.utcDateStrToDate(rep.getDtCompleted());
            String utcBetTimStr = DateUtil.dateToStr(utcBetTime,"yyyy-MM-dd HH:mm:ss");
            String amesTimStr = DateUtil.dateToStr(DateUtil.getHour(utcBetTime, -4),"yyyy-MM-dd HH:mm:ss");
            hbBetRecord.setBetTime(utcBetTimStr);
            hbBetRecord.setAmesTime(amesTimStr);
            String dayTimeStr = DateUtil.dateToStr(DateUtil.getHour(utcBetTime, -4),"yyyy-MM-dd");
            hbBetRecord.setStatTime(dayTimeStr);
            hbBetRecord.setRebateTime(dayTimeStr);
            Date bjDate = DateUtil.getUTCToUS(utcBetTime);
            hbBetRecord.setGmtBetTime(DateUtil.dateToStr(bjDate,"yyyy-MM-dd HH:mm:ss"));
            return hbBetRecord;
        } catch (Exception e) {
            logger.error("----HB---投注记录转换异常-----{}",e.toString());
            throw new Exception(e);
        }
    }

    /**
     * A null or empty list is skipped, so the DAO is not called.
     */
    public void batchSaveTemp(List<HbBetRecord> list){
        if(CollectionUtils.isNotEmpty(list)) {
            hbBetRecordDao.batchSaveTemp(list);
        }
    }

    /**
     * Allocates the staged rows' bet volume, copies them into the main table, then reads stat
     * times back from temp, so deleteTemp must run only after this.
     */
    public List<HbBetRecord> batchSave(){
        liveDmlService.liveDml(LiveGame.HB);
        hbBetRecordDao.batchSaveByTemp();
        return hbBetRecordDao.getTempStatTime();
    }

    public void deleteTemp(){
        hbBetRecordDao.deleteTemp();
    }

}
