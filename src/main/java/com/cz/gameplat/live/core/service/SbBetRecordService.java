/*
 * Fetches bet records from an HTTP collection API and saves a given list into the main table
 * through a temp table. All temp-table calls use the "sb" key. It also supplies the check API URL,
 * the agent name and the check totals as overrides of LiveCheckService, each read from SbConfig or
 * the DAO.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.DateUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.http.HttpClient;
import com.cz.framework.http.HttpRespBean;
import com.cz.gameplat.live.core.bean.BetRecordRep;
import com.cz.gameplat.live.core.bean.CheckInfo;
import com.cz.gameplat.live.core.config.SbConfig;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.dao.SbBetRecordDao;
import com.cz.gameplat.live.core.entity.SbBetRecord;
import com.cz.rest.config.WafJsonMapper;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SbBetRecordService extends LiveCheckService {
	private static final Logger logger = LoggerFactory.getLogger(SbBetRecordService.class);
	@Resource
	private SbBetRecordDao sbBetRecordDao;
	
	@Resource
	private SbConfig sbConfig;
	
	@Resource
	private LiveDmlService liveDmlService;
	
	
	public Date getUpdateTime(){
		return sbBetRecordDao.getUpdateTime();
	}
	
	/**
	 * Every filter is sent as a query parameter, null ones included, alongside the configured
	 * agent name. A non-200 status throws BusinessException with the status as text before any
	 * parsing. The request URL is logged only after a 200.
	 */
	public BetRecordRep<SbBetRecord> getApiBetRecord(Date startTime, Date endTime, String gameKind, String account, Integer status, int page, int rows) throws Exception {
		String agentName = sbConfig.getOperatorId();
		String apiurl = sbConfig.getCollectApi();
		HttpClient client = HttpClient.build().get(apiurl);
		client.addPara("startTime", DateUtil.dateToYMDHMS(startTime));
		client.addPara("endTime", DateUtil.dateToYMDHMS(endTime));
		client.addPara("agentName", agentName);
		client.addPara("gameKind", gameKind);
		client.addPara("account", account);
		client.addPara("status", status);
		client.addPara("page", page);
		client.addPara("rows", rows);
		HttpRespBean bean = client.execute();
		if(bean.getStatus() != 200){
			throw new BusinessException("HTTP/error", bean.getStatus() + "", null);
		}
		logger.info("url=" + client.getReqUrl());
		// The anonymous TypeReference keeps the generic SbBetRecord type, so the body parses into
		// typed records.
		BetRecordRep<SbBetRecord> data = WafJsonMapper.parse(bean.getRespBody(), new TypeReference<BetRecordRep<SbBetRecord>>() {
        });
		return data;
	}
	
	/**
	 * A null or empty list returns null without touching the temp table. Otherwise the temp table
	 * is emptied first so it holds only this list. Then the DML step runs, the rows are copied,
	 * and the temp stat times are returned.
	 */
	public List<SbBetRecord> batchSave(List<SbBetRecord> list){
		if (list == null || list.isEmpty()){
			return null;
		}else {
			//把数据保存到临时表里面
			sbBetRecordDao.deleteTemp("sb");
			sbBetRecordDao.batchSaveTemp(list, "sb");
			//把临时表里面的数据保存到真实表里面
			liveDmlService.liveDml(LiveGame.SB);
			sbBetRecordDao.batchSaveByTemp("sb");
			return sbBetRecordDao.getTempStatTime();
		}
	}
	
	
	@Override
	protected String getCheckApi() {
		return sbConfig.getCheckApi();
	}

	@Override
	protected String getAgentName() {
		return sbConfig.getOperatorId();
	}

	@Override
	protected CheckInfo queryCheckInfo(Date startTime, Date endTime) {
		return sbBetRecordDao.queryCheckInfo(startTime,endTime);
	}
}
