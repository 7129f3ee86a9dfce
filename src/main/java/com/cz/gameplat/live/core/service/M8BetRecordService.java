/*
 * Fetches M8 sports bet records, normalises them and stores them in one call. Each record gets a
 * settle flag, stat and rebate dates, a flipped win amount and the SPORT kind. Records are
 * deduplicated by ticket id, written through a temp table, passed to the live DML step for M8 and
 * copied into the main table. Only after that are the fetched ids marked back at the vendor.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.api.M8Api;
import com.cz.gameplat.live.core.api.m8.bean.M8BetRecordRep;
import com.cz.gameplat.live.core.api.m8.bean.Status;
import com.cz.gameplat.live.core.config.M8Config;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.dao.M8BetRecordDao;
import com.cz.gameplat.live.core.entity.M8BetRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class M8BetRecordService {
    @Resource
    private M8Api m8Api;
    @Resource
    private M8Config m8Config;
    @Resource
    private M8BetRecordDao m8BetRecordDao;
    @Resource
    private LiveDmlService liveDmlService;
    
    public List<M8BetRecord> save() throws Exception {
    	List<M8BetRecordRep> list = m8Api.getBetRecord();
    	List<Long> fetchIds = new ArrayList<>();
		
		if (null != list && !list.isEmpty()) {
			Map<String, M8BetRecordRep> map = new HashMap<>();
			for (M8BetRecordRep rep : list) {
				// 处理用户名
				rep.setUsername(rep.getUsername());
				Integer settle = SettleTypes.YES.getValue();
				// Status P maps to unsettled; any other status counts as settled.
				if (Status.P.getCode().equals(rep.getStatus())) {
					settle = SettleTypes.NO.getValue();
				}
				rep.setSettle(settle);
				// 统计时间
				rep.setStatTime(DateUtil.dateToYMD(rep.getTransactionDate()));
				rep.setGmtBetTime(rep.getTransactionDate());
				// 转美时间
				rep.setAmesTime(DateUtil.getUSToAMES(rep.getTransactionDate()));
				// 类型
				rep.setGameKind("SPORT");
				// 输赢取反
				rep.setWinAmount(rep.getWinAmount() * -1);
				rep.setRebateTime(DateUtil.dateToYMD(rep.getAmesTime()));
				// 去重
				map.put(rep.getTicketId(), rep);
				
				// A later record with the same ticket id replaces an earlier one in the map. Every
				// record's fetch id is still collected, so all fetched entries get marked.
				fetchIds.add(rep.getFetchId());
			}
			
			list = new ArrayList<>(map.values());
        	// 保存临时表
        	m8BetRecordDao.deleteTemp();
            m8BetRecordDao.batchSaveTemp(list);
            // 透过Dml处理真钱注单,彩金
            liveDmlService.liveDml(LiveGame.M8);
            // 处理临时表数据
            m8BetRecordDao.batchSaveByTemp();
            
            // 标记已取
            m8Api.markFetch(fetchIds);
            
            // 临时表数据
            return m8BetRecordDao.getTempStatTime();
        }
        return null;
    }
}
