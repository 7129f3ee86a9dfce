/*
 * Collects MG bet records over HTTP, stores them, and supplies the MG settings that
 * LiveCheckService uses for checks. getApiBetRecord sends a GET to the configured collect URL with
 * the time range, agent name, filter and paging parameters, and parses the JSON body into a
 * BetRecordRep of MgBetRecord. batchSave writes a list through the temp table, runs the live DML
 * step for MG, copies the temp rows into the main table and returns getTempStatTime's result.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.DateUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.http.HttpClient;
import com.cz.framework.http.HttpRespBean;
import com.cz.gameplat.live.core.api.MgOldApi;
import com.cz.gameplat.live.core.bean.BetRecordRep;
import com.cz.gameplat.live.core.bean.CheckInfo;
import com.cz.gameplat.live.core.config.MgOldConfig;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.dao.MgBetRecordDao;
import com.cz.gameplat.live.core.entity.MgBetRecord;
import com.cz.rest.config.WafJsonMapper;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MgBetRecordService extends LiveCheckService {
	private static final Logger logger = LoggerFactory.getLogger(MgBetRecordService.class);
	@Resource
	private MgOldApi mgOldApi;
	@Resource
	private MgOldConfig mgConfig;
	@Resource
	private MgBetRecordDao mgBetRecordDao;
	@Resource
	private LiveDmlService liveDmlService;

	public Date getUpdateTime() {
		return mgBetRecordDao.getUpdateTime();
	}
    
    public BetRecordRep<MgBetRecord> getApiBetRecord(Date startTime, Date endTime, String gameKind
            , String account, Integer status, int page, int rows) throws Exception {
        String agentName = mgConfig.getAgentName();
        String apiurl = mgConfig.getCollectApi();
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
        // Any status other than 200 is logged with the request URL and raised as a
        // BusinessException carrying the status code, so no body is parsed.
        if (bean.getStatus().intValue() != 200) {
        	logger.info("\u8bf7\u6c42mg\u6570\u636e\u5f02\u5e38,URL=" + client.getReqUrl() + " ,Bean" + bean);
        	throw new BusinessException("HTTP/error", bean.getStatus() + "", null);
        }
        logger.info("\u8bf7\u6c42mg\u6570\u636e\uff0curl=" + client.getReqUrl());
        BetRecordRep<MgBetRecord> data = WafJsonMapper.parse(bean.getRespBody(), new TypeReference<BetRecordRep<MgBetRecord>>() {
        });
        return data;
    }

	public List<MgBetRecord> batchSave(List<MgBetRecord> list) {
        // A null or empty list does nothing and returns null rather than an empty list.
        if(list != null && !list.isEmpty()){
        	// 保存临时表
        	mgBetRecordDao.deleteTemp();
            mgBetRecordDao.batchSaveTemp(list);
            // 透过Dml处理真钱注单,彩金
            liveDmlService.liveDml(LiveGame.MG);
            // 处理临时表数据
            mgBetRecordDao.batchSaveByTemp();
            // 临时表数据
            return mgBetRecordDao.getTempStatTime();
        }
        return null;
    }

	/**
	 * These three overrides give LiveCheckService the check URL, the agent name and the locally
	 * stored CheckInfo for a time range.
	 */
	@Override
	protected String getCheckApi() {
		return mgConfig.getCheckApi();
	}

	@Override
	protected String getAgentName() {
		return mgConfig.getAgentName();
	}

	@Override
	protected CheckInfo queryCheckInfo(Date startTime, Date endTime) {
		return mgBetRecordDao.queryCheckInfo(startTime, endTime);
	}
}
