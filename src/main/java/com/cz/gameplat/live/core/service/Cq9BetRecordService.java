/*
 * Fetches one page of CQ9 bet records for a time window and fills in amounts, settle state, times
 * and game names. Rows are then staged in a temp table, and batchSave merges that table into the
 * bet table. Neither batchSaveTemp nor batchSave clears the temp table; deleteTemp is the only
 * call here that does. Rows left from an earlier run would otherwise be merged again.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.api.Cq9Api;
import com.cz.gameplat.live.core.api.cq.bean.CqBetRecordRep;
import com.cz.gameplat.live.core.api.cq.bean.CqRespBody;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.dao.Cq9BetRecordDao;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.entity.Cq9BetRecord;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.utils.DateUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class Cq9BetRecordService {

    private static final Logger logger = LoggerFactory.getLogger(Cq9BetRecordService.class);

    @Resource
    private Cq9Api cq9Api;
    @Resource
    private Cq9BetRecordDao cq9BetRecordDao;
    @Resource
    private LiveWorkInfoService liveWorkInfoService;
    @Resource
    private LiveDmlService liveDmlService;
    @Resource
    private GameDataDictDao dataDictDao;

    /**
     * Returns null when the API gives no body, so callers must check. A body with an empty record
     * list is returned unchanged.
     */
    public CqRespBody getApiBet(String startTime, String endTime, String page) throws Exception {
        CqRespBody cqBody = cq9Api.getRecord(startTime, endTime, page, "");
        if (cqBody == null) {
            return null;
        }
        List<CqBetRecordRep> list = cqBody.getCqBetRecordRepList();
        if (list != null && !list.isEmpty()) {
            for (CqBetRecordRep rep : list) {
                // Valid amount is the bet amount. Win amount is replaced by bet minus the reported
                // win: bet 10 and win 25 give -15.
                rep.setValidAmount(rep.getBetAmount());
                rep.setWinAmount(rep.getBetAmount() - rep.getWinAmount());
                rep.setSettle(SettleTypes.YES.getValue());
                // The text is parsed with an ISO offset pattern, and that Date is kept as
                // gmtBetTime. betTime, statTime and amesTime all come from the converted Date, so
                // the original betTime text is overwritten.
                Date bjTime = DateUtils.format(rep.getBetTime(), "yyyy-MM-dd'T'HH:mm:ssXXX");
                Date betTime = DateUtil.getUSToAMES(bjTime);
                rep.setBetTime(DateUtil.dateToYMDHMS(betTime));
                rep.setStatTime(DateUtil.dateToYMD(betTime));
                rep.setAmesTime(betTime);
                rep.setGmtBetTime(bjTime);
                rep.setGameKind(rep.getGametype());
                // Runs one dictionary query per record, keyed by live code cq9, the record's game
                // code and isH5 0. If nothing matches, betContent keeps whatever the API sent.
                GameDataDict game = new GameDataDict();
                game.setLiveCode("cq9");
                game.setGameType(rep.getGamecode());
                game.setIsH5(0);
                GameDataDict gameDataDict = dataDictDao.queryGameData(game);
                if (gameDataDict != null && gameDataDict.getChineseName() != null){
                    rep.setBetContent(gameDataDict.getChineseName());
                }
            }
        }
        return cqBody;
    }

    public void getList() throws Exception{
        //获取游戏列表
        cq9Api.list();
    }

    /**
     * A null or empty page writes nothing, so the temp table keeps only rows from earlier pages.
     */
    public void batchSaveTemp(List<CqBetRecordRep> list) throws ParseException {
        if (list == null || list.isEmpty()) {
            return;
        }
        cq9BetRecordDao.batchSaveTemp(list);
    }

    /**
     * The work info is advanced to endDate after the temp table is merged, even when the temp table
     * is empty. Returns the temp stat-time rows as read, which may be null or empty.
     */
    public List<Cq9BetRecord> batchSave(Date endDate) {
        // The stat-time rows are read before the merge. The returned list therefore describes what
        // was staged, and liveDml runs only when something was staged.
        List<Cq9BetRecord> list = cq9BetRecordDao.getTempStatTime();
        if (list != null && !list.isEmpty()) {
            liveDmlService.liveDml(LiveGame.CQ9);
            cq9BetRecordDao.batchSaveByTemp();
        }
        liveWorkInfoService.update(LiveGame.CQ9.getCode(), endDate);
        return list;
    }

    /**
     * Must run before a new pull so that already-merged rows are not staged twice.
     */
    public void deleteTemp() {
        cq9BetRecordDao.deleteTemp();
    }
}
