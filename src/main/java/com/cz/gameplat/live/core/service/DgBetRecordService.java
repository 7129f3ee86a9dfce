/*
 * Pulls the pending DG bet report and normalizes each record's account, kind, settle state, times
 * and amounts. It then replaces the temp table with the batch, merges the batch into the bet table
 * and reports the pulled bill numbers back through markReport. markReport is reached only if every
 * earlier step finishes; an exception before it leaves those bills unmarked.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.DateUtil;
import com.cz.gameplat.live.core.api.DgApi;
import com.cz.gameplat.live.core.api.dg.bean.DgBetDetailRep;
import com.cz.gameplat.live.core.config.DgConfig;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.constants.SettleTypes;
import com.cz.gameplat.live.core.dao.DgBetRecordDao;
import com.cz.gameplat.live.core.entity.DgBetRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DgBetRecordService {

    @Resource
    private DgApi dgApi;

    @Resource
    private DgConfig dgConfig;

    @Resource
    private DgBetRecordDao dgBetRecordDao;

    @Resource
    private LiveDmlService liveDmlService;

    public List<DgBetRecord> save() throws Exception {
        // 从DG注单接口拉取注单列表
        List<DgBetDetailRep> list = dgApi.getReport();
        // Collects each record's bill number for markReport, in the same order as the report.
        List<Long> ids = new ArrayList<>();

        if (list == null || list.isEmpty()) {
            return null;
        }

        // ----------------  以下数据处理  ---------------------

        for (DgBetDetailRep rep : list) {
            // 1. 将请求接口得到的account里的前缀去掉
            rep.setAccount(rep.getAccount().toLowerCase().substring(dgConfig.getPrefix().length()));

            // 2. 设置游戏类型 统一设为DGIN
            rep.setGameKind("DGIN");

            // 3. 设置结算状态
            int settle = rep.getIsRevocation();

            // isRevocation is used directly as the settle value. Only 2 is mapped, to CANCEL;
            // every other value passes through unchanged.
            if (settle == 2) {
                //IsRevocation 2撤销==CANCEL
                settle = SettleTypes.CANCEL.getValue();
            }

            rep.setSettle(settle);

            // 4. 北京时间 BetTime
            rep.setGmtBetTime(rep.getBetTime());

            // 5. 添加时间
            rep.setAddTime(new Date());

            // 6. 美东时间
            Date amesTime = DateUtil.getUSToAMES(rep.getBetTime());
            // The converted time is stored as a string. statTime uses the unconverted bet day
            // while rebateTime uses the converted day, so the two can differ when the conversion
            // crosses midnight.
            rep.setAmesTime(DateUtil.dateToYMDHMS(amesTime));

            // 7. 统计时间
            rep.setStatTime(DateUtil.dateToYMD(rep.getBetTime()));

            // 8. 返利时间
            rep.setRebateTime(DateUtil.dateToYMD(amesTime));

            // 9. 有效投注金额为空时设为0
            if (rep.getValidAmount() == null) {
                rep.setValidAmount(0.0);
            }

            // 10. 输赢金额为空时设为0
            if (rep.getWinAmount() == null) {
                rep.setWinAmount(0.0);
            }
            // Stores bet minus win. A bet of 100 with a null win, defaulted to 0, gives 100.
            rep.setWinAmount(rep.getBetAmount() - rep.getWinAmount());
            ids.add(rep.getBillNo());
        }

        // 删除临时表数据
        dgBetRecordDao.deleteTemp();

        //数据保存到临时表
        dgBetRecordDao.batchSaveTemp(list);

        liveDmlService.liveDml(LiveGame.DG);

        //临时表数据保存到注单表
        dgBetRecordDao.batchSaveByTemp();

        //标记已拉取的注单
        dgApi.markReport(ids);

        // The temp table is not cleared after the merge, so this read returns the batch just
        // saved. The next call clears it at its start.
        return dgBetRecordDao.getTempStatTime();
    }

}
