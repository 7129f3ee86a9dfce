package com.cz.gameplat.live.core.service;

import com.cz.framework.DateUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.http.HttpClient;
import com.cz.framework.http.HttpRespBean;
import com.cz.gameplat.live.core.bean.BetRecordRep;
import com.cz.gameplat.live.core.bean.CheckInfo;
import com.cz.gameplat.live.core.config.AgConfig;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.dao.AgBetRecordDao;
import com.cz.gameplat.live.core.entity.AgBetRecord;
import com.cz.rest.config.WafJsonMapper;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Collects AG bet records from the collect center and saves them through the temp-table flow. The
 * overrides give LiveCheckService the check endpoint, the agent name and the stored totals.
 */
@Service
public class AgBetRecordService extends LiveCheckService {
	private static final Logger logger = LoggerFactory.getLogger(AgBetRecordService.class);
	@Resource
	private AgConfig agConfig;
	@Resource
	private AgBetRecordDao agBetRecordDao;
	@Resource
	private LiveDmlService liveDmlService;

	public Date getUpdateTime() {
		return agBetRecordDao.getUpdateTime();
	}

	/**
	 * Requests one page of records for the given window from the collect center.
	 */
	public BetRecordRep<AgBetRecord> getApiBetRecord(Date startTime, Date endTime, String gameKind, String account,
			Integer status, int page, int rows) throws Exception {
		HttpClient client = HttpClient.build().get(agConfig.getCollectApi());
		client.addPara("startTime", DateUtil.dateToYMDHMS(startTime));
		client.addPara("endTime", DateUtil.dateToYMDHMS(endTime));
		client.addPara("agentName", agConfig.getAgentName());
		client.addPara("gameKind", gameKind);
		client.addPara("account", account);
		client.addPara("status", status);
		client.addPara("page", page);
		client.addPara("rows", rows);
		HttpRespBean bean = client.execute();
		if (bean.getStatus() == null || bean.getStatus().intValue() != 200) {
			logger.info("请求ag数据异常,URL=" + client.getReqUrl() + " ,Bean" + bean);
			throw new BusinessException("HTTP/error", bean.getStatus() + "", null);
		}
		logger.info("请求ag数据，url=" + client.getReqUrl());
		return WafJsonMapper.parse(bean.getRespBody(), new TypeReference<BetRecordRep<AgBetRecord>>() {
		});
	}

	/**
	 * Clear, fill, DML, then merge, so each step sees only this batch in the temp table. Null or
	 * empty input returns null; otherwise the stat and rebate days of the batch.
	 */
	public List<AgBetRecord> batchSave(List<AgBetRecord> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		agBetRecordDao.deleteTemp();
		agBetRecordDao.batchSaveTemp(list);
		liveDmlService.liveDml(LiveGame.AG);
		agBetRecordDao.batchSaveByTemp();
		return agBetRecordDao.getTempStatTime();
	}

	@Override
	protected String getCheckApi() {
		return agConfig.getCheckApi();
	}

	@Override
	protected String getAgentName() {
		return agConfig.getAgentName();
	}

	@Override
	protected CheckInfo queryCheckInfo(Date startTime, Date endTime) {
		return agBetRecordDao.queryCheckInfo(startTime, endTime);
	}
}
