/*
 * Collects BBIN bet records and moves them into storage. One getApiBetRecord reads raw JSON from
 * the configured collect API. The other calls BBinApi by game kind and normalises each record: it
 * strips the account prefix, derives settle state and result, builds the date strings and reverses
 * the payoff sign. The batch methods fill the DAO's temp table, run the shared live DML step for
 * BBIN and merge the temp rows into the main table.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.DateUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.http.HttpClient;
import com.cz.framework.http.HttpRespBean;
import com.cz.gameplat.live.core.api.BBinApi;
import com.cz.gameplat.live.core.api.bbin.bean.BBinBetRecordRep;
import com.cz.gameplat.live.core.bean.BetRecordRep;
import com.cz.gameplat.live.core.api.bbin.bean.BBinParam;
import com.cz.gameplat.live.core.api.bbin.bean.BBinRespBody;
import com.cz.gameplat.live.core.bean.CheckInfo;
import com.cz.gameplat.live.core.config.BbinConfig;
import com.cz.gameplat.live.core.constants.BBGameKind;
import com.cz.gameplat.live.core.constants.BBResult;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.dao.BBinBetRecordDao;
import com.cz.gameplat.live.core.entity.BBinBetRecord;
import com.cz.rest.config.WafJsonMapper;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("bbinBetRecordService")
public class BBinBetRecordService extends LiveCheckService {

    private static final Logger logger = LoggerFactory.getLogger(BBinBetRecordService.class);

    @Resource
    private BBinApi bbinApi;
    @Resource
    private BbinConfig bbinConfig;
    @Resource
    private BBinBetRecordDao bbinBetRecordDao;
    @Resource
    private LiveWorkInfoService liveWorkInfoService;
    @Resource
    private LiveDmlService liveDmlService;

    /**
     * Returns the newest stored add time parsed as yyyy-MM-dd HH:mm:ss, or null when the DAO gives
     * an empty or null string.
     */
    public Date getMaxAddTime() {
        String sdate = bbinBetRecordDao.getMaxAddTime();
        if (StringUtils.isNotEmpty(sdate)) {
            return DateUtil.strToDate(sdate, "yyyy-MM-dd HH:mm:ss");
        }
        return null;
    }

    /**
     * Sends a GET to the collect API with the time window, the configured prefix as agentName, and
     * the filter and paging values as query parameters. The body is then parsed as a BetRecordRep
     * of BBinBetRecord.
     */
    public BetRecordRep<BBinBetRecord> getApiBetRecord(Date startTime, Date endTime, String gameKind, String account, Integer status, int page, int rows) throws Exception {
        String agentName = bbinConfig.getPrefix();
        String apiurl = bbinConfig.getCollectApi();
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
        // BusinessException carrying that status, so no parsing is attempted.
        if (bean.getStatus() != 200) {
            logger.info("请求BBIN数据异常,URL=" + client.getReqUrl() + " ,Bean" + bean);
            throw new BusinessException("HTTP/error", bean.getStatus() + "", null);
        }
        logger.info("请求BBIN数据，URL=" + client.getReqUrl());
        BetRecordRep<BBinBetRecord> data = WafJsonMapper.parse(bean.getRespBody(), new TypeReference<BetRecordRep<BBinBetRecord>>() {
        });
        return data;
    }

    public BBinRespBody<ArrayList<BBinBetRecordRep>> getApiBetRecord(BBinParam param) throws Exception {
        BBinRespBody<ArrayList<BBinBetRecordRep>> respBody = null;
        // The kinds BB_BYDR and BB_BYDS use their own BBinApi calls, and every other kind goes
        // through getBetRecord. The match compares the enum value, as text, with param's game
        // kind.
        if ((BBGameKind.BB_BYDR.getValue() + "").equals(param.getGameKind())) {
            respBody = bbinApi.WagersRecordBy30(param, 0);
        }
        else if ((BBGameKind.BB_BYDS.getValue() + "").equals(param.getGameKind())) {
            respBody = bbinApi.WagersRecordBy38(param, 0);
        } else {
            respBody = bbinApi.getBetRecord(param, 0);
        }


        List<BBinBetRecordRep> list = respBody.getData();
        if (null == list || list.isEmpty()) {
            return respBody;
        }
        ArrayList<BBinBetRecordRep> result = new ArrayList<>();
        for (BBinBetRecordRep rep : list) {
            rep.setGameKind(BBGameKind.get(new Integer(param.getGameKind())).getKind());
            // Drops as many leading characters as the configured prefix is long; for example, user
            // abcjohn with prefix abc becomes john.
            rep.setUsername(rep.getUsername().substring(bbinConfig.getPrefix().length()));
            rep.setSubGameKind(StringUtils.isEmpty(param.getGameSubkind()) ? "" : param.getGameSubkind());
            Integer settle = 0;
            String res = rep.getResult();
            //视讯
            if ((BBGameKind.VEDIO.getValue() + "").equals(param.getGameKind())) {
                // For the video kind the settle state comes only from resultType: 0 is unsettled,
                // -1 is cancelled, and any other value counts as settled.
                String resultType = rep.getResultType();
                switch (resultType) {
                    case "0":
                        settle = SettleTypes.NO.getValue();
                        break;
                    case "-1":
                        settle = SettleTypes.CANCEL.getValue();
                        break;
                    default:
                        settle = SettleTypes.YES.getValue();
                }
            } else {
                // Other kinds look up the result code together with the game kind; without a
                // match, settle stays 0 and the raw result text is kept.
                BBResult obj = BBResult.getBBResult(rep.getResult(), new Integer(param.getGameKind()));
                if (obj != null) {
                    settle = obj.getSettle();
                    res = obj.getName();
                }
                //电子：有派彩即视为已结算
                if ((BBGameKind.ELEC.getValue() + "").equals(param.getGameKind()) &&
                        (rep.getPayoff() > 0 || rep.getPayoff() < 0)) {
                    settle = 1;
                }
                //彩票：已派彩则已结算，派彩不为0时有效投注为下注金额
                if ((BBGameKind.LOTTERY.getValue() + "").equals(param.getGameKind())) {
                    String isPaid = rep.getIsPaid();
                    if ("Y".equals(isPaid)) {
                        settle = SettleTypes.YES.getValue();
                        // A paid lottery record with a nonzero payoff gets the bet amount as
                        // commissionable; otherwise the value from the API stays.
                        if (rep.getPayoff() != null && rep.getPayoff() != 0) {
                            rep.setCommissionable(rep.getBetAmount());
                        }
                    } else {
                        // An unpaid lottery record keeps a cancelled state from the lookup and is
                        // otherwise forced to unsettled.
                        if (SettleTypes.CANCEL.getValue() != settle) {
                            settle = SettleTypes.NO.getValue();
                        }
                    }
                }
            }
            rep.setSettle(settle);
            rep.setResult(res);
            // A missing order date falls back to the wagers date, which the date steps below then
            // use.
            if (rep.getOrderDate() == null) {
                rep.setOrderDate(rep.getWagersDate());
            }

            // statTime, amesTime and rebateTime are taken before orderDate is converted, so they
            // keep the API's original time while orderDate is stored converted.
            String statTime = DateUtil.dateToYMD(rep.getOrderDate());
            rep.setAmesTime(DateUtil.dateToYMDHMS(rep.getOrderDate()));//注單時間
            rep.setRebateTime(statTime);//返水時間
            rep.setOrderDate(DateUtil.getUTCToUS(rep.getOrderDate()));//转为美东时间
            rep.setStatTime(statTime);
            rep.setPayoff(rep.getPayoff() * -1);//接口数据都是平台赢会员输,公司输赢要相反
            result.add(rep);
        }
        respBody.setData(result);
        return respBody;
    }

    /**
     * The checkpoint under lastTimeKey is written after the temp table is merged.
     */
    public List<BBinBetRecord> batchSave(String lastTimeKey, Date endTime) {
        // The checkpoint is updated even when the temp table held nothing and no merge ran.
        List<BBinBetRecord> list = batchSave();
        liveWorkInfoService.update(lastTimeKey, endTime);
        return list;
    }

    /**
     * Replaces the temp contents with list and merges through batchSave1; an empty or null list
     * only clears the temp table before batchSave1 reads it.
     */
    public List<BBinBetRecord> batchNotSettle1(List<BBinBetRecordRep> list) {
        bbinBetRecordDao.deleteTemp();
        batchSaveTemp1(list);
        return batchSave1();
    }

    public void deleteTemp() {
        bbinBetRecordDao.deleteTemp();
    }

    public void batchSaveTemp1(List<BBinBetRecordRep> list) {
        if (list == null || list.isEmpty())
            return;
        bbinBetRecordDao.batchSaveTemp1(list);
    }

    /**
     * Neither clears nor fills temp; it merges whatever a caller has already loaded. liveDml and
     * the merge run only when the temp stat-time list is non-empty, and that list is returned.
     */
    public List<BBinBetRecord> batchSave() {
        List<BBinBetRecord> list = bbinBetRecordDao.getTempStatTime();
        if (list != null && !list.isEmpty()) {
            liveDmlService.liveDml(LiveGame.BBIN);
            bbinBetRecordDao.batchSaveByTemp();
        }
        return list;
    }

    /**
     * Works like batchSave but merges through batchSaveByTemp1, the counterpart of batchSaveTemp1.
     */
    public List<BBinBetRecord> batchSave1() {
        List<BBinBetRecord> list = bbinBetRecordDao.getTempStatTime();
        if (list != null && !list.isEmpty()) {
            liveDmlService.liveDml(LiveGame.BBIN);
            bbinBetRecordDao.batchSaveByTemp1();
        }
        return list;
    }

    public List<BBinBetRecord> getNotSettle() {
        return bbinBetRecordDao.getNotSettle();
    }

    /**
     * Returns null for empty input without touching temp. Otherwise it always runs liveDml and the
     * merge, then returns the temp stat times.
     */
    public List<BBinBetRecord> newBatchSave(List<BBinBetRecord> list) {
        if (null == list || list.isEmpty()) return null;
        bbinBetRecordDao.deleteTemp();
        bbinBetRecordDao.newBatchSaveTemp(list);
        liveDmlService.liveDml(LiveGame.BBIN);
        bbinBetRecordDao.batchSaveByTemp();
        return bbinBetRecordDao.getTempStatTime();
    }

    /**
     * These three overrides give LiveCheckService the BBIN check API, the prefix as agent name,
     * and the stored totals for a time window.
     */
    @Override
    protected String getCheckApi() {
        return bbinConfig.getCheckApi();
    }

    @Override
    protected String getAgentName() {
        return bbinConfig.getPrefix();
    }

    @Override
    protected CheckInfo queryCheckInfo(Date startTime, Date endTime) {
        return bbinBetRecordDao.queryCheckInfo(startTime, endTime);
    }
}
