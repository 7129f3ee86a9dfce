/*
 * Fetches an offset-based page of JB bet records, drops zero-amount rows of game 700, and converts
 * amounts, times and bill numbers. It looks up each game name from the dictionary. Pages are
 * staged with batchSaveTemp; batchSave merges the temp table and advances the work info.
 * deleteTemp is the only call here that clears the temp table, so it belongs before a new pull.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.api.JbApi;
import com.cz.gameplat.live.core.api.jb.bean.JbBetRecordRep;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.dao.JbBetRecordDao;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.entity.JbBetRecord;
import com.cz.gameplat.live.core.utils.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class JbBetRecordService {

    private static final Logger logger = LoggerFactory.getLogger(JbBetRecordService.class);

    @Resource
    private JbApi jbApi;
    @Resource
    private JbBetRecordDao jbBetRecordDao;
    @Resource
    private LiveWorkInfoService liveWorkInfoService;
    @Resource
    private LiveDmlService liveDmlService;
    @Resource
    private GameDataDictDao dataDictDao;

    /**
     * Returns null when the API gives nothing. It returns an empty list when every record was
     * filtered out.
     */
    public List<JbBetRecordRep> getApiBet(String startTime, String endTime, String offset) throws Exception {
        List<JbBetRecordRep> list = jbApi.getRecord(startTime, endTime, offset, "500");
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<JbBetRecordRep> returnList = new ArrayList();
        for (JbBetRecordRep rep :list){
            //去除游戏700中下注金额为0的数据
            if(rep.getGameid().equals("700") && rep.getBetAmount().doubleValue() == 0){
                continue;
            }
            // Bill numbers are made unique per account: account abc and bill 123 become abc_123.
            rep.setBillNo(rep.getAccount()+"_"+rep.getBillNo());
            // Amounts are divided by 100: bet 1500 becomes 15.0 and win 2000 becomes -20.0. The
            // valid amount is read after the division, so it is 15.0.
            rep.setBetAmount(rep.getBetAmount()/ 100.0);
            rep.setWinAmount((-rep.getWinAmount()) / 100.0);
            rep.setValidAmount(rep.getBetAmount());
            rep.setSettle(SettleTypes.YES.getValue());
            // rebateTime keeps the full date-time string here, while statTime is only the day.
            // Both come from the unconverted parsed time.
            Date bjTime = DateUtils.format(rep.getBetTime(), "yyyy-MM-dd HH:mm:ss");

            rep.setBetTime(DateUtil.dateToYMDHMS(bjTime));
            rep.setStatTime(DateUtil.dateToYMD(bjTime));
            rep.setGmtBetTime(bjTime);
            rep.setRebateTime(DateUtil.dateToYMDHMS(bjTime));

            rep.setAmesTime(DateUtil.getUSToAMES(bjTime));
            // Every record is given kind OTHER; the dictionary lookup below sets only betContent.
            rep.setGameKind("OTHER");
            GameDataDict game = new GameDataDict();
            game.setLiveCode("jb");
            game.setGameType(rep.getGameid());
            game.setIsH5(0);
            // One dictionary query per record, keyed by live code jb, the game id and isH5 0.
            GameDataDict gameDataDict = dataDictDao.queryGameData(game);
            if (gameDataDict != null && gameDataDict.getChineseName() != null){
                rep.setBetContent(gameDataDict.getChineseName());
            }
            returnList.add(rep);
        }

        return returnList;
    }

    /**
     * Does nothing.
     */
    public void getList() throws Exception {
    }

    public void batchSaveTemp(List<JbBetRecordRep> list) throws ParseException {
        if (list == null || list.isEmpty()) {
            return;
        }
        jbBetRecordDao.batchSaveTemp(list);
    }

    /**
     * The work info is advanced after the temp table is merged, even when nothing is pending.
     */
    public List<JbBetRecord> batchSave(Date endDate) {
        // Stat-time rows are read before the merge, and liveDml and the merge run only when rows
        // are pending.
        List<JbBetRecord> list = jbBetRecordDao.getTempStatTime();
        if (list != null && !list.isEmpty()) {
            liveDmlService.liveDml(LiveGame.JB);
            jbBetRecordDao.batchSaveByTemp();
        }
        liveWorkInfoService.update(LiveGame.JB.getCode(), endDate);
        return list;
    }

    public void deleteTemp() {
        jbBetRecordDao.deleteTemp();
    }

}
