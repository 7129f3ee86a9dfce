package com.cz.gameplat.game.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.MathUtil;
import com.cz.framework.NumUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.game.cache.DLRebateCache;
import com.cz.gameplat.game.dao.DLRebateReportDao;
import com.cz.gameplat.game.dao.UserBillDao;
import com.cz.gameplat.game.entity.DLRebateReport;
import com.cz.gameplat.game.entity.Game;
import com.cz.gameplat.game.entity.Lottery;
import com.cz.gameplat.game.entity.UserBet;
import com.cz.gameplat.lottery.enums.TranTypes;
import com.cz.gameplat.sys.enums.SysUserTypes;
import com.cz.gameplat.user.bean.UserMoneyBean;
import com.cz.gameplat.user.bean.UserRebateInfo;
import com.cz.gameplat.user.entity.UserBill;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.service.UserService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Computes agent rebates for a draw from per-user bet totals and credits them, and can reverse
 * those credits; the remaining methods pass report and history queries straight to the DAO.
 */
@Service
public class DLRebateReportService {

  private static final Logger logger = LoggerFactory.getLogger(DLRebateReportService.class);
  @Resource DLRebateReportDao dLRebateReportDao;
  @Resource UserBetService userBetService;
  @Resource UserService userService;
  @Resource UserBillDao userBillDao;

  /**
   * Looked up by account name; supplies each agent's rebate rate, user id and super path for the
   * rebate calculation.
   */
  @Resource private DLRebateCache dlRebateCache;

  /**
   * 处理代理返点
   *
   * @param game
   * @param turnNum
   */
  public void handle(final Game game, final String turnNum) {
    long start = System.currentTimeMillis();
    // Per-user bet totals for this draw; each row carries total stake, draw money, user type, user
    // path and stat time.
    List<UserBet> list = userBetService.getTotalMoneyByturnNum(game.getId(), turnNum);
    if (logger.isInfoEnabled()) {
      logger.info(
          "getTotalMoneyByturnNum 计算代理返点:gameCode="
              + game.getCode()
              + ",TurnNum="
              + turnNum
              + ",耗时="
              + (System.currentTimeMillis() - start));
    }
    if (list == null || list.isEmpty()) {
      return;
    }
    String path = null;
    String[] dls;
    Map<String, DLRebateReport> dlRebateMap = new HashMap<String, DLRebateReport>();
    for (UserBet bet : list) {
      // Test accounts never generate agent rebates.
      if (SysUserTypes.TEST.getCode().equals(bet.getUserType())) {
        continue;
      }
      path = bet.getUserPaths();
      // For a path such as "/a/b/c/", dropping the leading slash leaves "a/b/c/", and split then
      // drops the trailing empty piece, giving ["a","b","c"].
      path = path.substring(1); // 去除第一个“/”再分割
      dls = path.split("/");
      // Starts at index 1, so the first path segment is never treated as an agent; each step pairs
      // an upline dls[i] with the next account dls[i+1]. With ["x","a","b"], only the pair (a, b)
      // is processed.
      for (int i = 1; i < dls.length; i++) {
        int j = i + 1;
        if (j < dls.length) {
          String d1 = dls[i]; // 账号
          String d2 = dls[j];
          UserRebateInfo dl1 = dlRebateCache.get(d1);
          UserRebateInfo dl2 = dlRebateCache.get(d2);
          // A pair whose accounts are missing from the cache is logged and skipped; the remaining
          // pairs for the same bet still run.
          if (dl1 == null || dl2 == null) {
            logger.error("account error ..d1=" + d1 + ",d2=" + d2);
            continue;
          }
          // The upline earns the rate difference on the net amount. Example: total 1000, draw 200,
          // rebates 5 and 3 give 800 * 2 / 100 = 16.
          double rebateMoney =
              NumUtil.toFixed(
                  (bet.getTotalMoney() - bet.getDrawMoney())
                      * (dl1.getRebate() - dl2.getRebate())
                      / 100);
          // Zero or negative amounts, such as when the lower account has an equal or higher rate,
          // create no report.
          if (rebateMoney > 0d) {
            // Reports are keyed by upline account, so one agent earning from several bets or path
            // positions gets a single summed entry per draw.
            DLRebateReport rep = dlRebateMap.get(dls[i]);
            if (rep == null) {
              rep = new DLRebateReport();
              rep.setUserId(dl1.getUserId());
              rep.setMoney(rebateMoney);
              rep.setGameId(game.getId());
              rep.setTurnNum(turnNum);
              rep.setType(0);
              rep.setAddTime(new Date());
              rep.setPaths(dl1.getSuperPath());
              rep.setAccount(d1); // 设置账号
              rep.setStatTime(DateUtil.dateToYMD(bet.getStatTime()));
            } else {
              rep.setMoney(rep.getMoney() + rebateMoney);
            }
            dlRebateMap.put(dls[i], rep);
          }
        }
      }
    }
    if (logger.isInfoEnabled()) {
      logger.info(
          " for 计算代理返点:gameCode="
              + game.getCode()
              + ",TurnNum="
              + turnNum
              + ",耗时="
              + (System.currentTimeMillis() - start));
    }
    if (dlRebateMap.isEmpty()) {
      return;
    }
    // Reports are persisted before any money moves; bills and balance changes follow in the loop
    // below.
    List<DLRebateReport> repList = new ArrayList<DLRebateReport>(dlRebateMap.values());
    // 批量保存
    dLRebateReportDao.updateBatch(repList);
    // 插入流水，并更改金额
    List<UserBill> billList = new ArrayList<UserBill>();
    List<UserMoneyBean> userMoneyList = new ArrayList<UserMoneyBean>();
    // 根据账号查询数据库中用户金额
    List<String> accountList = new ArrayList<String>();
    accountList.addAll(dlRebateMap.keySet());
    // Current balances are loaded by account so each bill can record a balance; they are read
    // before updateMoney runs below, so the recorded balance is the one before this credit.
    List<UserExtInfo> userExtInfoList = userService.getUserMoneyByAccount(accountList);
    Map<String, UserExtInfo> userMap =
        CollectionUtils.changeListToMap(userExtInfoList, "account");
    UserExtInfo extInfo = null;
    StringBuffer s;
    for (DLRebateReport rep : repList) {
      extInfo = userMap.get(rep.getAccount());
      // Assumes every report account was found by getUserMoneyByAccount; the user id comes from
      // the database row rather than the cached rebate info.
      UserMoneyBean bean = new UserMoneyBean(extInfo.getUserId());
      bean.setMoney(rep.getMoney());
      userMoneyList.add(bean);
      UserBill bill = new UserBill();
      bill.setAccount(rep.getAccount());
      bill.setUserPaths(rep.getPaths());
      bill.setUserId(extInfo.getUserId());
      bill.setGameId(game.getId());
      bill.setGameCode(game.getCode());
      bill.setAddTime(new Date());
      bill.setTranType(TranTypes.DL_REBATE.getValue());
      bill.setMoney(rep.getMoney());
      bill.setOrderNo("");
      bill.setBalance(extInfo.getMoney());
      bill.setTurnNum(rep.getTurnNum());
      s = new StringBuffer();
      s.append(game.getName())
          .append(",期号：")
          .append(rep.getTurnNum())
          .append(", 代理返水:")
          .append(MathUtil.doubleFormat(rep.getMoney(), 2));
      bill.setContent(s.toString());
      billList.add(bill);
    }
    // Here bills are saved before balances are credited, whereas rollback updates balances first
    // and saves bills afterwards.
    userBillDao.batchSave(billList);
    userService.updateMoney(userMoneyList);
    if (logger.isInfoEnabled()) {
      logger.info(
          "End 计算代理返点:gameCode="
              + game.getCode()
              + ",TurnNum="
              + turnNum
              + ",耗时="
              + (System.currentTimeMillis() - start));
    }
  }

  /**
   * Reverses a draw's agent rebates: each stored report becomes a negative money change and a
   * write-off bill, then the reports themselves are rolled back.
   */
  @SuppressWarnings("unused")
  public void rollback(final Game game, final Lottery bean) throws BusinessException {
    long start = System.currentTimeMillis();
    // Nothing to undo when no rebate reports exist for this draw and game.
    List<DLRebateReport> list = dLRebateReportDao.get(bean.getTurnNum(), game.getId());
    if (list == null || list.isEmpty()) {
      return;
    }
    List<Long> userIds = CollectionUtils.getPropertyList(list, "userId");
    // 根据UserIds 查询数据库中所有用户金额
    List<UserExtInfo> userExtInfoList = userService.getUserMoney(userIds);
    // Balances come from a userId-to-money map; a user absent from the query result leaves the
    // bill balance null.
    Map<Long, Double> dbUserMoneyMap = userInfoListToMapMoney(userExtInfoList); // 将list对象转换成map
    List<UserMoneyBean> userMoneyList = new ArrayList<UserMoneyBean>();
    List<UserBill> billList = new ArrayList<UserBill>();
    for (DLRebateReport rep : list) {
      UserMoneyBean m = new UserMoneyBean(rep.getUserId());
      double money = rep.getMoney();
      // The stored rebate is subtracted in full, so a report credited 16 is debited 16.
      m.setMoney(-money);
      userMoneyList.add(m);
      // 添加流水
      UserBill bill = new UserBill();
      bill.setUserId(rep.getUserId());
      bill.setAccount(rep.getAccount());
      bill.setUserPaths(rep.getPaths());
      bill.setGameId(game.getId());
      bill.setGameCode(game.getCode());
      bill.setAddTime(new Date());
      bill.setTranType(TranTypes.WRITE_OFF_REBATE.getValue());
      bill.setMoney(-money);
      bill.setOrderNo("");
      bill.setBalance(dbUserMoneyMap.get(rep.getUserId()));
      bill.setTurnNum(bean.getTurnNum());
      StringBuffer s = new StringBuffer();
      s.append(game.getName())
          .append(",期号：")
          .append(bean.getTurnNum())
          .append(", 冲销返水-代理返水金额:")
          .append(NumUtil.toFixed(Double.valueOf(money)));
      bill.setContent(s.toString());
      billList.add(bill);
    }
    userService.updateMoney(userMoneyList);
    userBillDao.batchSave(billList);
    // The report rows are rolled back only after balances and bills have been written.
    dLRebateReportDao.rollback(bean.getTurnNum(), game.getId());
    if (logger.isInfoEnabled()) {
      logger.info(
          "End 回滚代理返点:gameCode"
              + game.getCode()
              + ",lottery="
              + bean
              + ",耗时="
              + (System.currentTimeMillis() - start));
    }
  }

  /**
   * Builds a userId-to-balance map; for duplicate user ids, the last row wins.
   */
  private Map<Long, Double> userInfoListToMapMoney(List<UserExtInfo> userExtInfos) {
    Map<Long, Double> userMoneyMap = new HashMap<Long, Double>();
    for (UserExtInfo userInfo : userExtInfos) {
      userMoneyMap.put(userInfo.getUserId(), userInfo.getMoney());
    }
    return userMoneyMap;
  }

  /**
   * 从从库中读取统计日期
   *
   * @param startTime 统计开始时间
   * @param endTime 统计结束时间
   */
  public List<String> slaveGetStatTime(Date startTime, Date endTime) {
    // Distinct stat dates between the two times, read through the DAO.
    return dLRebateReportDao.getStatTime(startTime, endTime);
  }

  /**
   * 从从库中读取统计日期
   *
   * @param endTime 统计结束时间
   */
  public List<String> slaveGetStatTime(String endTime) {
    // Stat dates bounded only by an end time.
    return dLRebateReportDao.getStatTime(endTime);
  }

  /**
   * 从从库中读取历史统计日期
   *
   * @param endTime 统计结束时间
   */
  public List<String> slaveGetHisStatTime(String endTime) {
    // Same as above, but read from the history data.
    return dLRebateReportDao.getHisStatTime(endTime);
  }

  /**
   * 删除指定日期的历史数据
   *
   * @param statTime
   */
  public void deleteHis(String statTime) {
    // Clears the history rows for one stat date, for example before batchInsertHis runs for that
    // date again.
    dLRebateReportDao.deleteHis(statTime);
  }

  /**
   * 批量插入历史数据
   *
   * @param statTime
   */
  public void batchInsertHis(String statTime) {
    // Copies the data for one stat date into history inside the DAO.
    dLRebateReportDao.batchInsertHis(statTime);
  }

  /**
   * Prints "==a", "==b" and "==c", showing how handle splits a user path.
   */
  public static void main(String[] args) {
    String s = "/a/b/c/";
    String[] str = s.substring(1).split("/");
    for (String st : str) {
      System.out.println("==" + st);
    }
  }
}
