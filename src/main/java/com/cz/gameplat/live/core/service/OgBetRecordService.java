/*
 * Brings OG bet records in through two routes, stores them, and supplies the OG settings
 * LiveCheckService uses. getApiBet continues from the highest stored vendor id, or a configured
 * start id on first run, reshapes each record, and batchSaveT writes them. getApiBetRecord pulls
 * records from the configured collect URL by time range and page, and batchSave writes those. Both
 * save methods empty the temp table, fill it, run the live DML step for OG, copy into the main
 * table and return getTempStatTime's result.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.DateUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.http.HttpClient;
import com.cz.framework.http.HttpRespBean;
import com.cz.gameplat.live.core.api.OgApi;
import com.cz.gameplat.live.core.api.og.bean.OgBetRecordRep;
import com.cz.gameplat.live.core.bean.BetRecordRep;
import com.cz.gameplat.live.core.bean.CheckInfo;
import com.cz.gameplat.live.core.config.OgConfig;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.dao.OgBetRecordDao;
import com.cz.gameplat.live.core.entity.OgBetRecord;
import com.cz.rest.config.WafJsonMapper;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class OgBetRecordService extends LiveCheckService {
	private static final Logger logger = LoggerFactory.getLogger(OgBetRecordService.class);
	@Resource
	private OgBetRecordDao ogBetRecordDao;
	@Resource
	private OgApi ogApi;
	@Resource
	private OgConfig ogConfig;
	@Resource
	private LiveDmlService liveDmlService;

	public List<OgBetRecordRep> getApiBet() throws Exception {
		// 查询最大vendorId
		Long maxVendorId = ogBetRecordDao.getMaxVendorId();
		if (maxVendorId == null) {
			// 第一次
			maxVendorId = ogConfig.getStartVendorId();
		}

		List<OgBetRecordRep> list = ogApi.getBetRecord(maxVendorId);
		if (list == null || list.isEmpty()) {
			return list;
		}
		// 处理数据
		for (OgBetRecordRep rep : list) {
			// 去前缀
			rep.setUserName(rep.getUserName().substring(ogConfig.getPrefix().length()));
			Integer settle = SettleTypes.YES.getValue();
			// A result type of 4 marks the bet as cancelled; any other value is treated as
			// settled.
			if (rep.getResultType() == 4) {
				settle = SettleTypes.CANCEL.getValue();
			}
			rep.setSettle(settle);
			rep.setAmesTime(DateUtil.getUSToAMES(rep.getAddTime()));
			rep.setGameKind("OGIN");
			// 输赢取反
			rep.setWinLoseAmount(rep.getWinLoseAmount() * -1);
			// 统计时间
			rep.setStatTime(getStatTime(rep.getAddTime()));
			rep.setRebateTime(DateUtil.dateToYMD(rep.getAmesTime()));
		}

		return list;
	}

	/**
	 * Takes the API response type from getApiBet and writes it through batchSaveTempT. batchSave
	 * below does the same for OgBetRecord entities from getApiBetRecord.
	 */
	public List<OgBetRecord> batchSaveT(List<OgBetRecordRep> list) throws Exception {
		if (list != null && !list.isEmpty()) {
			// 保存临时表
			ogBetRecordDao.deleteTemp();
			ogBetRecordDao.batchSaveTempT(list);
			// 透过Dml处理真钱注单,彩金
			liveDmlService.liveDml(LiveGame.OG);
			// 处理临时表数据
			ogBetRecordDao.batchSaveByTemp();
			// 临时表数据
			return ogBetRecordDao.getTempStatTime();
		}
		return null;
	}

	/**
	 * When dateCompareByYmdhms reports true for the bet time against 11:59:59 of the same day, the
	 * bet is booked to the previous calendar day. Otherwise it keeps its own date.
	 */
	private String getStatTime(Date betTime) {
		String statTime = DateUtil.dateToYMD(betTime);
		// 统计时间点
		Date startTime = DateUtil.strToDate(statTime + " 11:59:59");
		if (DateUtil.dateCompareByYmdhms(betTime, startTime)) {
			return DateUtil.dateToYMD(DateUtil.addDate(betTime, -1));
		}
		return statTime;
	}

	public Date getUpdateTime() {
		return ogBetRecordDao.getUpdateTime();
	}

	public BetRecordRep<OgBetRecord> getApiBetRecord(Date startTime, Date endTime, String gameKind, String account, Integer status,
			Integer page, Integer rows) throws Exception {
		String agentName = ogConfig.getAgentName();
		String apiUrl = ogConfig.getCollectApi();
		HttpClient client = HttpClient.build().get(apiUrl);
		client.addPara("startTime", DateUtil.dateToYMDHMS(startTime));
		client.addPara("endTime", DateUtil.dateToYMDHMS(endTime));
		client.addPara("agentName", agentName);
		client.addPara("gameKind", gameKind);
		client.addPara("account", account);
		client.addPara("status", status);
		client.addPara("page", page);
		client.addPara("rows", rows);
		HttpRespBean bean = client.execute();
		// A non-200 status is logged and raised as a BusinessException with the status as its
		// message, before any parsing.
		if (bean.getStatus().intValue() != 200) {
			logger.info("请求og数据异常,URL=" + client.getReqUrl() + " ,Bean" + bean);
			throw new BusinessException("HTTP/error", bean.getStatus() + "", null);
		}
		logger.info("请求og数据，url=" + client.getReqUrl());
		BetRecordRep<OgBetRecord> data = WafJsonMapper.parse(bean.getRespBody(), new TypeReference<BetRecordRep<OgBetRecord>>() {
        });
		return data;
	}

	public List<OgBetRecord> batchSave(List<OgBetRecord> list) throws Exception {
		if (list != null && !list.isEmpty()) {
			// 保存临时表
			ogBetRecordDao.deleteTemp();
			ogBetRecordDao.batchSaveTemp(list);
			// 透过Dml处理真钱注单,彩金
			liveDmlService.liveDml(LiveGame.OG);
			// 处理临时表数据
			ogBetRecordDao.batchSaveByTemp();
			// 临时表数据
			return ogBetRecordDao.getTempStatTime();
		}
		return null;
	}
	
	@Override
	protected String getCheckApi() {
		return ogConfig.getCheckApi();
	}

	@Override
	protected String getAgentName() {
		return ogConfig.getAgentName();
	}

	@Override
	protected CheckInfo queryCheckInfo(Date startTime, Date endTime) {
		return ogBetRecordDao.queryCheckInfo(startTime, endTime);
	}
}
