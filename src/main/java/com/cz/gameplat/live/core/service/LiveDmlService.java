/*
 * Assigns live-platform valid bet amounts to users' withdrawal-requirement records and wraps a few
 * LiveDmlDao calls for one live game. liveDml takes the accounts the DAO returns for the game and
 * splits each account's records into consecutive time windows. It asks the DAO for the valid
 * amount in each window and writes all results in one batch update at the end.
 */
package com.cz.gameplat.live.core.service;

import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.dao.LiveDmlDao;
import com.cz.gameplat.user.dao.ValidWithdrawDao;
import com.cz.gameplat.user.entity.ValidWithdraw;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LiveDmlService {
  private static final Logger logger = LoggerFactory.getLogger(LiveDmlService.class);
  @Resource private ValidWithdrawDao validWithdrawDao;
  @Resource private LiveDmlDao liveDmlDao;

  // 分配真人平台打码量
  public void liveDml(LiveGame game) {
    // With no accounts, the method returns before loading any records.
    List<String> accountList = liveDmlDao.getAccountList(game);
    List<ValidWithdraw> poList = new ArrayList<>();
    if (accountList == null || accountList.isEmpty()) {
      logger.info("account is null..");
      return;
    }
    for (String account : accountList) {
      List<ValidWithdraw> vwList = validWithdrawDao.get(account);
      if (vwList == null || vwList.isEmpty()) {
        logger.info("无打码量记录：account=" + account);
        continue;
      }

      int len = vwList.size();
      for (int idx = 0; idx < len; idx++) {
        ValidWithdraw vw = vwList.get(idx);
        // Each record's window ends where the next record begins, and the last window is
        // open-ended. Records added at 10:00, 12:00 and 15:00 get 10:00 to 12:00, 12:00 to 15:00,
        // and 15:00 with a null end, so the list order decides the windows.
        Date endTime = (idx < len - 1) ? vwList.get(idx + 1).getAddTime() : null;

        Double vAmount = getValidAmount(vw.getUserAccount(), vw.getAddTime(), endTime, game);
        if (vAmount != null) {
          // Only the id and the new amount are set. A null amount skips the record, leaving its
          // stored value untouched.
          ValidWithdraw po = new ValidWithdraw();
          po.setId(vw.getId());
          po.setVideoDml(vAmount);
          poList.add(po);
        }
      }
    }
    if (!poList.isEmpty()) {
      validWithdrawDao.batchLiveUpdate(poList);
    }
  }

  public Double getValidAmount(String account, Date startDate, Date endDate, LiveGame game) {
    return liveDmlDao.getValidAmount2(account, startDate, endDate, game);
  }

  /**
   * Failures are logged and swallowed, so the caller carries on without learning that the delete
   * failed.
   */
  public void clearLiveData(LiveGame game, String statTime) {
    try {
      liveDmlDao.clearLiveData(game, statTime);
    } catch (Exception ex) {
      logger.error("删除真人数据异常：code=" + game.getCode() + "statTime=" + statTime, ex);
    }
  }

  public Set<String> getStatTimeList(LiveGame game, String statTime) {
    return liveDmlDao.getStatTimeList(game, statTime);
  }
}
