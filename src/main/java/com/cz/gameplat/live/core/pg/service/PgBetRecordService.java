/*
 * Collects one batch of PG bet records per call. It reads the PG checkpoint from LiveWorkInfo and
 * fetches records from that time up to now through PgApi. Each record is tagged with a game kind
 * from the game dictionary, then the batch is loaded into the DAO's temp table, passed through the
 * shared live DML step and merged into the main table. Only after that is the checkpoint advanced.
 */
package com.cz.gameplat.live.core.pg.service;

import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.dao.LiveWorkInfoDao;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.entity.LiveWorkInfo;
import com.cz.gameplat.live.core.pg.PgApi;
import com.cz.gameplat.live.core.pg.dao.PgBetRecordDao;
import com.cz.gameplat.live.core.pg.entity.PgBetRecord;
import com.cz.gameplat.live.core.service.LiveDmlService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PgBetRecordService {

    private static final Logger logger = LoggerFactory.getLogger(PgBetRecordService.class);

    @Resource
    PgApi pgApi;

    @Resource
    PgBetRecordDao pgBetRecordDao;

    @Resource
    LiveDmlService liveDmlService;

    @Resource
    GameDataDictDao gameDataDictDao;

    @Resource
    LiveWorkInfoDao liveWorkInfoDao;

    public List<PgBetRecord> save() throws Exception {

        LiveWorkInfo pgWorkInfo = liveWorkInfoDao.get(LiveGame.PG.getCode());

        // With no checkpoint row the window starts at epoch millisecond 0, so the first run asks
        // for everything from then on.
        Long rowVersion = pgWorkInfo != null ? pgWorkInfo.getLastTime().getTime() : 0L;

        // A checkpoint later than the current time means there is nothing to collect yet, so the
        // run ends with null.
        if (rowVersion > Calendar.getInstance().getTime().getTime()) {
            logger.info(String.format("---PG--Job-----%s----已采集到当前时间点数据,终止任务.----", rowVersion));
            return null;
        }

        Date start = new Date(rowVersion);
        Date end = Calendar.getInstance().getTime();
        // Only one request is made per run; records left out of this reply are picked up by later
        // runs once the checkpoint has moved.
        List<PgBetRecord> responseData = pgApi.getBetRecord(start, end, rowVersion, null, 0, 1, 5000).getData();
        if (CollectionUtils.isEmpty(responseData)) {
            logger.info(String.format("---PG--Job-----%s----采集数据空,终止任务.----", rowVersion));
            return null;
        }

        logger.info(String.format("---PG--Job-----%s----采集到数据:%s----", rowVersion, responseData.size()));

        Map<String, GameDataDict> dataDictMap = gameDataDictDao.getGameTypeMap(LiveGame.PG.getCode());

        // The new checkpoint is the largest rowVersion seen, not the end time. For example, a
        // checkpoint of 1000 with records at 1200 and 1500 becomes 1500, and it never moves
        // backward.
        Long nextRowVersion = rowVersion;
        for (PgBetRecord rep : responseData) {
            nextRowVersion = Math.max(nextRowVersion, rep.getRowVersion());
            if (dataDictMap.containsKey(String.valueOf(rep.getGameType()))) {
                rep.setGameKind(dataDictMap.get(String.valueOf(rep.getGameType())).getGameKind());
            }
        }

        // Temp is cleared and refilled before liveDml and the merge, so both act only on this
        // batch.
        pgBetRecordDao.deleteTemp();
        pgBetRecordDao.batchSaveTemp(responseData);
        liveDmlService.liveDml(LiveGame.PG);
        pgBetRecordDao.batchSaveByTemp();

        logger.info(String.format("---PG--Job-----%s----更新rowVersion-->%s----", rowVersion, nextRowVersion));
        // The checkpoint is written only after the merge, so an exception earlier leaves it
        // untouched and the same window is fetched again on the next run.
        if (pgWorkInfo != null) {
            liveWorkInfoDao.update(LiveGame.PG.getCode(), new Date(nextRowVersion));
        } else {
            pgWorkInfo = new LiveWorkInfo();
            pgWorkInfo.setLive(LiveGame.PG.getCode());
            pgWorkInfo.setLastTime(new Date(nextRowVersion));
            liveWorkInfoDao.save(pgWorkInfo);
        }

        logger.info(String.format("---PG--Job-----%s----采集完毕----", rowVersion));

        return pgBetRecordDao.getTempStatTime();
    }
}
