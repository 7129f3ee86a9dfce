/*
 * Fetches GG bet records for a time window, enriches them from the GG game dictionary and flips
 * the win sign. batchSave then replaces the temp table and merges it into the bet table. The same
 * flag is passed to the report call and controls whether batchSave advances the work info, so
 * callers should pass matching values to both.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.api.GgApi;
import com.cz.gameplat.live.core.api.gg.GgBetRecordRep;
import com.cz.gameplat.live.core.config.GgConfig;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.dao.GgBetRecordDao;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.entity.GgBetRecord;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @Description GG注单Service
 */
@Service
public class GgBetRecordService {

    private static final Logger logger = LoggerFactory.getLogger(GgBetRecordService.class);

    /**
     * The field has the same name as its type. Because a variable takes precedence over a type in
     * expressions, the GgBetRecordDao.x() calls below go through this injected instance.
     */
    @Resource
    private GgBetRecordDao GgBetRecordDao;

    @Resource
    private GgApi ggApi;

    @Resource
    private LiveDmlService liveDmlService;

    @Resource
    private LiveWorkInfoService liveWorkInfoService;

    @Resource
    private GameDataDictDao gameDataDictDao;

    @Resource
    private GgConfig ggConfig;

    /**
     * Compared with Double.equals, so only a win amount of exactly 0.0 matches.
     */
    private static final Double BASE_AMOUNT = 0D;

    public List<GgBetRecordRep> getApiBetRecord(Date startTime, Date endTime, Boolean flag) throws Exception {
        // 从GG注单接口拉取注单数据
        List<GgBetRecordRep> recordRepList = ggApi.betRecordReport2(DateUtil.dateToYMDHMS(startTime),
            DateUtil.dateToYMDHMS(endTime), flag);

        if (recordRepList != null && recordRepList.size() > 0) {
            // The dictionary map is loaded once per call and shared by every record in the lambda.
            // Records whose game type is absent keep their own gameKind and betContent.
            Map<String, GameDataDict> gameTypeMap = gameDataDictDao.getGameTypeMap(LiveGame.GG.getCode());
            recordRepList.forEach(recordRep -> {
                // 游戏字典
                GameDataDict dd = gameTypeMap.get(recordRep.getGameType());
                //美东时间
                Date ameDate = DateUtil.getUSToAMES(recordRep.getBetTime());
                if (dd != null) {
                    recordRep.setGameKind(dd.getGameKind());
                    recordRep.setBetContent(dd.getChineseName());
                }
                // String.replace removes every occurrence of the cagent text, not only a leading
                // one.
                recordRep.setAccount(recordRep.getAccount().replace(ggConfig.getCagent(), ""));
                recordRep.setAddTime(DateUtil.dateToYMDHMS(new Date()));
                recordRep.setAmesTime(DateUtil.dateToYMDHMS(ameDate));
                recordRep.setGmtBetTime(DateUtil.dateToYMDHMS(recordRep.getBetTime()));
                recordRep.setRebateTime(DateUtil.dateToYMD(ameDate));
                recordRep.setSettle(SettleTypes.YES.getValue());
                // Unlike betTime and gmtBetTime, statTime and rebateTime both use the converted
                // date.
                recordRep.setStatTime(DateUtil.dateToYMD(ameDate));
                // 输赢为0时有效投注金额为0，否则为下注金额
                if (BASE_AMOUNT.equals(recordRep.getWinAmount())) {
                    recordRep.setValidAmount(BASE_AMOUNT);
                } else {
                    recordRep.setValidAmount(recordRep.getBetAmount());
                }
                // Sign is flipped: a win of 30 is stored as -30.
                recordRep.setWinAmount(-recordRep.getWinAmount());
            });

        }
        // Logs 0 for a null result as well as for an empty one.
        logger.info("GG本次更新数据条数为 :" + (recordRepList == null ? 0 : recordRepList.size()));
        return recordRepList;
    }

    /**
     * The work info is updated only when flag is true, after the merge. An empty list still
     * advances it.
     */
    public List<GgBetRecord> batchSave(List<GgBetRecordRep> list, Date endDate, Boolean flag) throws Exception {
        if (list == null || list.isEmpty()) {
            if (flag) {
                liveWorkInfoService.update(LiveGame.GG.getCode(), endDate);
            }
            return null;
        }

        // 删除临时表数据
        GgBetRecordDao.deleteTemp();
        //数据保存到临时表
        GgBetRecordDao.batchSaveTemp(list);
        // Called between staging and merge, and only for a non-empty batch.
        liveDmlService.liveDml(LiveGame.GG);
        //临时表数据保存到注单表
        GgBetRecordDao.batchSaveByTemp();
        if (flag) {
            liveWorkInfoService.update(LiveGame.GG.getCode(), endDate);
        }
        // Returns the temp rows as merged. They stay in the temp table until the next non-empty
        // batchSave.
        return GgBetRecordDao.getTempStatTime();
    }

}
