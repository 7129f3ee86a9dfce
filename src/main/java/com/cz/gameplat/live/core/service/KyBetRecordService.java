/*
 * Pulls KY bet records for a time window, whose columns arrive as parallel arrays, and builds one
 * KyBetRecord per distinct GameID. batchSave replaces the temp table with those records, merges it
 * into the bet table and then always advances the work info to endDate. Game kind and name come
 * from a dictionary map loaded once per pull.
 */
package com.cz.gameplat.live.core.service;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.gameplat.live.core.api.KyApi;
import com.cz.gameplat.live.core.api.ky.bean.KyBetRecordRep;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.dao.KyBetRecordDao;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.entity.KyBetRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class KyBetRecordService {

    @Resource
    private KyBetRecordDao kyBetRecordDao;

    @Resource
    private KyApi kyApi;

    @Resource
    private LiveDmlService liveDmlService;

    @Resource
    private LiveWorkInfoService liveWorkInfoService;

    @Resource
    private GameDataDictDao gameDataDictDao;

    public List<KyBetRecord> getApiBetRecord(Date startTime,Date endTime) throws Exception {
        // 从KY注单接口拉取注单数据，按GameID去重后转换为注单记录
        Map map = kyApi.getBetRecord(startTime,endTime);
        List<KyBetRecord> kyListBet = new ArrayList<>();
        // The code is compared as text, so a numeric 0 and the string "0" both count as success.
        // Any other code returns null, while success with no rows gives an empty list.
        if ("0".equals(map.get("code")+"")) {
            // The list holds parallel arrays indexed by i. The loop runs to the accounts length,
            // so every other array must be at least that long.
            KyBetRecordRep kyBet = JSON.parseObject(map.get("list").toString(), KyBetRecordRep.class);
            Map<String, GameDataDict> gameTypeMap = gameDataDictDao.getGameTypeMap(LiveGame.KY.getCode());
            // Only the first row for each GameID is kept, and later rows with the same GameID are
            // skipped.
            Set listSet = new HashSet();
            for(int i=0;i<kyBet.getAccounts().length;i++){
                if(!listSet.contains(kyBet.getGameID()[i])){
                    KyBetRecord kBet = new KyBetRecord();
                    GameDataDict dd = gameTypeMap.get(kyBet.getKindID()[i]+"");
                    if(dd!=null){
                        kBet.setGameKind(dd.getGameKind());
                        kBet.setGameName(dd.getChineseName());
                    }
                    // Keeps everything after the first underscore: a_b_c becomes b_c. An account
                    // without an underscore throws.
                    kBet.setAccount(kyBet.getAccounts()[i].split("_", 2)[1]);
                    kBet.setAddTime(new Date());
                    // Game end time serves as the bet time. statTime uses its unconverted day,
                    // while rebateTime uses the converted one.
                    kBet.setAmesTime(DateUtil.getUSToAMES(kyBet.getGameEndTime()[i]));
                    kBet.setRevenue(kyBet.getRevenue()[i]);
                    kBet.setBetAmount(kyBet.getAllBet()[i]);
                    kBet.setBetTime(kyBet.getGameEndTime()[i]);
                    kBet.setGameId(kyBet.getGameID()[i]);
                    kBet.setGameType(kyBet.getKindID()[i]+"");
                    kBet.setGmtBetTime(kyBet.getGameEndTime()[i]);
                    kBet.setRebateTime(DateUtil.dateToYMD(kBet.getAmesTime()));
                    kBet.setSettle(SettleTypes.YES.getValue());
                    kBet.setStatTime(DateUtil.dateToYMD(kyBet.getGameEndTime()[i]));
                    kBet.setUpdateTime(new Date());
                    //输赢为0时有效投注为0
                    if(kyBet.getProfit()[i]>0 || kyBet.getProfit()[i]<0){
                        kBet.setValidAmount(kyBet.getCellScore()[i]);
                    }else{
                        kBet.setValidAmount(0D);
                    }
                    // Sign is flipped: a profit of 12.5 is stored as -12.5.
                    kBet.setWinAmount(-kyBet.getProfit()[i]);
                    kyListBet.add(kBet);
                    listSet.add(kyBet.getGameID()[i]);
                }
            }
        } else {
            LogUtil.info("ky本次更新数据条数为零 ");
            return null;
        }
        LogUtil.info("ky本次更新数据条数为 :" + kyListBet.size());
        return kyListBet;
    }

    public List<KyBetRecord> batchSave(List<KyBetRecord> list, Date endDate) throws Exception {
        // The work info is advanced to endDate even when the list is null or empty, after the merge.
        if (list == null || list.isEmpty()) {
            liveWorkInfoService.update(LiveGame.KY.getCode(), endDate);
            return null;
        }
        // 删除临时表数据
        kyBetRecordDao.deleteTemp();
        //数据保存到临时表
        kyBetRecordDao.batchSaveTemp(list);
        // Called between staging and merge, only for a non-empty batch.
        liveDmlService.liveDml(LiveGame.KY);
        //临时表数据保存到注单表
        kyBetRecordDao.batchSaveByTemp();
        liveWorkInfoService.update(LiveGame.KY.getCode(), endDate);
        // Read after the merge and the work-info update. The temp rows stay until the next
        // non-empty batch clears them.
        return kyBetRecordDao.getTempStatTime();
    }

}
