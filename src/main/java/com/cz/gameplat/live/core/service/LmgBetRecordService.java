/*
 * Pulls LMG bet records from the vendor API and stores them. getApiBet starts from the highest
 * stored sequence number, or the configured one when none is stored, and fills settlement, time
 * and sign fields on each record. batchSave then writes them through a temp table, runs the live
 * DML step for LMG, copies the temp rows into the main table and returns what getTempStatTime
 * reads, so the two are called in that order.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.api.LmgApi;
import com.cz.gameplat.live.core.api.lmg.bean.LmgBetRecordRep;
import com.cz.gameplat.live.core.config.LmgConfig;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.dao.LmgBetRecordDao;
import com.cz.gameplat.live.core.entity.LmgBetRecord;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class LmgBetRecordService {
    @Resource
    private LmgApi lmgApi;
    @Resource
    private LmgConfig lmgConfig;
    @Resource
    private LmgBetRecordDao lmgBetDetailDao;
    @Resource
    private LiveDmlService liveDmlService;
    
    public List<LmgBetRecordRep> getApiBet() throws Exception {
		String beginId = lmgBetDetailDao.queryMaxSequenceNo();
		if (StringUtils.isEmpty(beginId)) {
			// 数据库无记录时从配置中取初始id
			beginId = lmgConfig.getSequenceNo();
		}
		List<LmgBetRecordRep> list = lmgApi.getRecord(beginId);
		if (null == list || list.isEmpty()) {
			return list;
		}
		// 处理数据
		for (LmgBetRecordRep lmg : list) {
			Integer settle = SettleTypes.YES.getValue();
			// A banker result of -1 marks the bet as cancelled; every other record is treated as
			// settled.
			if ("-1".equals(lmg.getBankerResult())) {
				settle = SettleTypes.CANCEL.getValue();
			}
			lmg.setSettle(settle);
			// 原始美东时间
			Date betTime = new Date(lmg.getEndTime());
			// 转美时间
			Date amesTime = DateUtil.getUSToAMES(betTime);
			lmg.setAmesTime(DateUtil.dateToYMDHMS(amesTime));
			lmg.setRebateTime(DateUtil.dateToYMD(amesTime));
			lmg.setStatTime(this.getStatTime(betTime));
			// 输赢取反
			lmg.setWinLoss(lmg.getWinLoss() * -1);
			// 类型
			lmg.setGameKind("LMGIN");
		}
		return list;
    }
    

	public List<LmgBetRecord> batchSave(List<LmgBetRecordRep> list) throws Exception {
        if(list != null && !list.isEmpty()){
        	// 保存临时表
        	lmgBetDetailDao.deleteTemp();
            lmgBetDetailDao.batchSaveTemp(list);
            // 透过Dml处理真钱注单,彩金
            liveDmlService.liveDml(LiveGame.LMG);
            // 处理临时表数据
            lmgBetDetailDao.batchSaveByTemp();
            // 临时表数据
            return lmgBetDetailDao.getTempStatTime();
        }
        return null;
    }
	
    
    /**
     * When dateCompareByYmdhms reports true for the bet time against 07:59:59 of the same day, the
     * bet is booked to the previous day. Otherwise it keeps its own date.
     */
    private String getStatTime(Date betTime){
		String statTime = DateUtil.dateToYMD(betTime);
		// 统计时间点
		Date startTime = DateUtil.strToDate(statTime + " 07:59:59");
		if (DateUtil.dateCompareByYmdhms(betTime, startTime)) {
			return DateUtil.dateToYMD(DateUtil.addDate(betTime, -1));
		}
		return statTime;
	}
	
	public static void main(String[] args) {
		Date betTime= DateUtil.strToDate("2017-11-25 07:59:59");
		String statTime = DateUtil.dateToYMD(betTime);
		// 统计时间点
		Date startTime = DateUtil.strToDate(statTime + " 07:59:59");
		if (DateUtil.dateCompareByYmdhms(betTime, startTime)) {
			System.out.println(DateUtil.dateToYMD(DateUtil.addDate(betTime, -1)));
		} else {
			System.out.println(statTime);
		}
	}
}
