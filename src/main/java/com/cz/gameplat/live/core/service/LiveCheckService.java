/*
 * Abstract base that checks, one hour at a time, whether bet and win totals from a remote check
 * API match totals stored locally, and keeps track of the hours that still differ. Subclasses
 * supply the API address, the agent name and the local totals. The instance holds the list of
 * mismatching hour starts between calls. Each call of getNeedRefetchRecordTimeList re-checks that
 * list, may add the previous hour, and replaces the list with the result.
 */
package com.cz.gameplat.live.core.service;

import com.cz.framework.DateUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.http.HttpClient;
import com.cz.framework.http.HttpRespBean;
import com.cz.gameplat.live.core.bean.CheckInfo;
import com.cz.rest.config.WafJsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LiveCheckService {
  private static final Logger logger = LoggerFactory.getLogger(LiveCheckService.class);
  /**
   * Hour starts whose totals differed at the last check; the whole list is replaced on each
   * successful call.
   */
  private List<Date> needReFetchRecordTimeList = new ArrayList<>();

  /**
   * Prints the epoch milliseconds of the start of the hour thirteen hours before the current one.
   */
  public static void main(String[] args) {
    List<Date> dates = new ArrayList<>();
    long time = System.currentTimeMillis();
    dates.add(new Date(time));
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.add(Calendar.HOUR_OF_DAY, -13);
    System.err.println(calendar.getTime().getTime());
  }

  /**
   * Each kept hour costs one HTTP call. A BusinessException from any check aborts the call before
   * the stored list is replaced, so that list stays as it was.
   */
  public List<Date> getNeedRefetchRecordTimeList(Date checkTime) throws BusinessException {
    List<Date> newList = new ArrayList<>();
    for (Date date : needReFetchRecordTimeList) {
      if (checkIsNeedRefetch(date)) {
        newList.add(date);
      }
    }

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(checkTime);
    int minute = calendar.get(Calendar.MINUTE);

    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.add(Calendar.HOUR_OF_DAY, -1);
    Date startTime = calendar.getTime();
    // The previous full hour is checked only once the check time is past minute 40. At 14:45 the
    // hour 13:00 to 14:00 is checked; at 14:30 it is not. An hour already kept is not checked
    // twice.
    if (minute > 40) {
      if (!newList.contains(startTime) && checkIsNeedRefetch(startTime)) {
        newList.add(startTime);
      }
    }

    needReFetchRecordTimeList = newList;
    return newList;
  }

  /**
   * Returns true when either total differs. Objects.equals is used, so two nulls count as equal. A
   * non-200 status, a null parse result or an IOException from parsing each end in
   * BusinessException.
   */
  private boolean checkIsNeedRefetch(Date startTime) throws BusinessException {
    // check window spans one hour
    Date endTime = new Date(startTime.getTime() + 3600000L);
    HttpClient client = HttpClient.build().get(getCheckApi());
    client.addPara("startTime", DateUtil.dateToYMDHMS(startTime));
    client.addPara("endTime", DateUtil.dateToYMDHMS(endTime));
    client.addPara("agentName", getAgentName());
    HttpRespBean bean = client.execute();
    if (bean.getStatus() != 200) {
      throw new BusinessException("获取检查数据异常:url=" + client.getReqUrl() + " ," + bean);
    }
    logger.info("请求检查数据，URL=" + client.getReqUrl());
    try {
      CheckInfo data = WafJsonMapper.parse(bean.getRespBody(), CheckInfo.class);
      if (data == null) {
        throw new BusinessException("获取检查数据异常:url=" + client.getReqUrl() + " ," + bean);
      }

      // Local totals for the same window, so both sides cover identical start and end times.
      CheckInfo dbInfo = queryCheckInfo(startTime, endTime);

      if (!Objects.equals(dbInfo.getTotalBetMoney(), data.getTotalBetMoney())
          || !Objects.equals(dbInfo.getTotalWinMoney(), data.getTotalWinMoney())) {
        return true;
      } else {
        return false;
      }
    } catch (IOException e) {
      throw new BusinessException(e.getMessage());
    }
  }

  protected abstract String getCheckApi();

  protected abstract String getAgentName();

  protected abstract CheckInfo queryCheckInfo(Date startTime, Date endTime);
}
