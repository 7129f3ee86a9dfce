/*
 * Connects the platform's game interface to a remote sportsbook HTTP service. Most methods build a
 * flat form map from SbConfig values, post it to a path under the configured API URL through
 * HttpClientUtils, and parse the JSON reply with JsonUtil. A top-level error_code of "0" counts as
 * success; other codes raise BusinessException coded "SB/" plus the code. Member setup runs in a
 * chain: checkAndCreateMember creates the member and then pushes bet limits through
 * setMemberBetSetting, and play, getBalance and transfer fall back on it. On any exception the raw
 * response is logged and the exception is rethrown unchanged.
 */
package com.cz.gameplat.live.core.api;

import com.cz.framework.JsonUtil;
import com.cz.framework.NumUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.config.SbConfig;
import com.cz.gameplat.live.core.utils.HttpClientUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * SB接口.
 */
@Component
public class SbApi implements GameApi {

  private static final Logger logger = LoggerFactory.getLogger(SbApi.class);

  /**
   * Supplies the vendor id, URLs, currency, odds type, transfer and bet limits, and the mapping
   * from a local account to the vendor member id.
   */
  @Resource
  private SbConfig sbConfig;

  @Override
  public Double getBalance(String account) throws Exception {
    Map<String, String> reqMap = new HashMap<>();
    reqMap.put("vendor_id", sbConfig.getAgent());
    // Every member request maps the account through sbConfig.getAccount, so balance, transfer,
    // create and update all address the same remote member.
    reqMap.put("vendor_member_ids", sbConfig.getAccount(account));
    // Wallet "1" is sent here and in transfer, so both read and move funds in the same wallet.
    reqMap.put("wallet_id", "1");

    // Declared outside the try so the catch block can log the raw body; it stays null if the post
    // itself failed.
    String resp = null;
    try {
      logger.info("[SB]查询余额，请求URL：" + sbConfig.getApiUrl());
      logger.info("[SB]查询余额，请求参数：" + reqMap);
      resp = HttpClientUtils.doPost(sbConfig.getApiUrl() + "/CheckUserBalance", reqMap, null);

      Map respBody = JsonUtil.toMapObject(resp);
      String eCode = respBody.get("error_code").toString();
      logger.info("[SB]查询余额，响应数据：" + respBody);

      if (!"0".equals(eCode)) {
        throw new BusinessException("SB/" + eCode, respBody.get("message").toString(), null);
      }

      // Only the first element of Data is read, because the request names a single member id.
      List<Map> respList = (List) respBody.get("Data");
      Map respMap = respList.get(0);

      // Per-member codes: "0" returns the balance, "6" reports zero, and "2" creates the member
      // and reports zero. Any other code throws.
      if ("0".equals(respMap.get("error_code").toString())) {
        return ((Double) respMap.get("balance")).doubleValue();
      } else if ("6".equals(respMap.get("error_code").toString())) {
        return 0D;
      } else if ("2".equals(respMap.get("error_code").toString())) {
        // 账号不存在，重新创建
        checkAndCreateMember(account);
        // A member created just now holds no funds, so zero is returned without a second query.
        return 0D;
      } else {
        throw new BusinessException("SB/" + respMap.get("error_code").toString(), null, null);
      }
    } catch (Exception ex) {
      logger.error("[SB]查询余额，响应数据：" + resp);

      throw ex;
    }
  }

  @Override
  public boolean transfer(String account, Double amount, String orderNo) throws Exception {
    // Starts with limitRetried false, so a transfer-limit rejection may be retried once.
    return transfer(account, amount, orderNo, false);
  }

  private boolean transfer(String account, Double amount, String orderNo, boolean limitRetried)
      throws Exception {

    Map<String, String> reqMap = new HashMap<>();
    reqMap.put("vendor_id", sbConfig.getAgent());
    reqMap.put("vendor_member_id", sbConfig.getAccount(account));
    reqMap.put("vendor_trans_id", orderNo);
    // The sign of the amount carries the direction and only the magnitude is sent. toPlainString
    // avoids exponent notation, e.g. -150.5 becomes "150.5" with direction "0", and 1.0E7 becomes
    // "10000000".
    reqMap.put("amount", BigDecimal.valueOf(Math.abs(amount)).toPlainString());
    reqMap.put("currency", sbConfig.getCurrency());
    // Positive amounts use direction "1"; zero and negative amounts use "0".
    if (amount > 0) {
      reqMap.put("direction", "1");
    } else {
      reqMap.put("direction", "0");
    }
    reqMap.put("wallet_id", "1");

    String resp = null;
    try {
      logger.info("[SB]额度转换，请求URL：" + sbConfig.getApiUrl());
      logger.info("[SB]额度转换，请求参数：" + reqMap);
      resp = HttpClientUtils.doPost(sbConfig.getApiUrl() + "/FundTransfer", reqMap, null);

      Map respBody = JsonUtil.toMapObject(resp);
      String eCode = respBody.get("error_code").toString();
      logger.info("[SB]额度转换，响应数据：" + respBody);

      if ("0".equals(eCode)) {
        // Unlike the balance reply, Data here is a single map rather than a list.
        Map respMap = (Map) respBody.get("Data");
        if ("0".equals(respMap.get("status").toString())) {
          // On status "2" the member is created, then the public overload is called again with the
          // same orderNo. That call resets limitRetried to false.
          return true;
        } else if ("2".equals(respMap.get("status").toString())) {
          // 账号不存在，重新创建
          checkAndCreateMember(account);
          // 重新调用转账接口
          return transfer(account, amount, orderNo);
        } else {
          throw new BusinessException("SB/" + respMap.get("status").toString(), null, null);
        }
      } else if ("4".equals(eCode) && !limitRetried) {
        logger.info("[SB]额度转换限额：" + account);
        // 更新会员信息（含转账上下限）
        updateMember(account);

        Thread.sleep(2000);

        // 换新单号重新调用一次转换
        String orderNo1 = NumUtil.getOrderNo(2);
        return transfer(account, amount, orderNo1, true);
      } else {
        throw new BusinessException("SB/" + eCode, respBody.get("message").toString(), null);
      }
    } catch (Exception ex) {
      logger.error("[SB]额度转换，响应数据：" + resp);

      throw ex;
    }
  }

  @Override
  public String free() throws Exception {
    // Trial play is not offered, so this always throws.
    throw new Exception("[SB]不可以试玩！");
  }

  @Override
  public String play(String account, String gameType, String ip, Boolean isMobile,
      String baseUrl) throws Exception {
    // Runs before every launch. Code "6" from creation is accepted, so repeat launches by an
    // existing member still go through, and bet settings are pushed each time.
    checkAndCreateMember(account);

    String gameUrl = "";
    if (isMobile) {
      gameUrl = sbConfig.getMobileGameUrl();
    } else {
      gameUrl = sbConfig.getGameUrl();
    }

    // The link is built from configuration alone: the chosen base URL with skin type 2 and the
    // configured language.
    return gameUrl + "?webskintype=2&lang=" + sbConfig.getLang();
  }

  @Override
  public void isOpen() throws Exception {
    // Signals a disabled game by throwing rather than returning a flag.
    if (!sbConfig.isOpen()) {
      throw new BusinessException("SB/NOT-SUPPORT", "游戏未接入", null);
    }
  }

  /**
   * 注单拉取.
   */
  public Map getBetRecord(String versionKey) throws Exception {
    Map<String, String> reqMap = new HashMap<>();
    reqMap.put("vendor_id", sbConfig.getAgent());
    // The caller supplies the version key that tells the service which bet records to return.
    reqMap.put("version_key", versionKey);
    reqMap.put("options", "");

    String resp = null;
    try {
      logger.info("[SB]注单拉取，请求URL：" + sbConfig.getApiUrl());
      logger.info("[SB]注单拉取，请求参数：" + reqMap);
      resp = HttpClientUtils.doPost(sbConfig.getApiUrl() + "/GetBetDetail", reqMap, null);

      Map respBody = JsonUtil.toMapObject(resp);
      String eCode = respBody.get("error_code").toString();

      if (!"0".equals(eCode)) {
        throw new BusinessException("SB/" + eCode, respBody.get("message").toString(), null);
      }

      // Data is returned as-is, and the caller reads both the records and any continuation values
      // from it.
      return (Map) respBody.get("Data");
    } catch (Exception ex) {
      // Unlike the other calls, this path prints the stack trace and logs a fixed message without
      // the raw response.
      ex.printStackTrace();
      logger.error("[SB]注单拉取异常");

      throw ex;
    }
  }

  /**
   * 赛事数据拉取.
   */
  public List<Map> getMatchRecord(String matchIds) throws Exception {
    Map<String, String> reqMap = new HashMap<>();
    reqMap.put("vendor_id", sbConfig.getAgent());
    // Match ids are passed through as one string, in whatever joined form the caller built.
    reqMap.put("match_ids", matchIds);

    String resp = null;
    try {
      logger.info("[SB]赛事拉取，请求URL：" + sbConfig.getApiUrl());
      logger.info("[SB]赛事拉取，请求参数：" + reqMap);
      resp = HttpClientUtils.doPost(sbConfig.getApiUrl() + "/GetGameDetail", reqMap, null);

      Map respBody = JsonUtil.toMapObject(resp);
      String eCode = respBody.get("error_code").toString();
      logger.info("[SB]赛事拉取，响应数据：" + respBody);

      if (!"0".equals(eCode)) {
        throw new BusinessException("SB/" + eCode, respBody.get("message").toString(), null);
      }

      // Data is a list here, one map per requested match.
      return (List) respBody.get("Data");
    } catch (Exception ex) {
      logger.error("[SB]赛事拉取，响应数据：" + resp);

      throw ex;
    }
  }

  /**
   * 联盟名称.
   */
  public Map getLeagueName(String leagueId) throws Exception {
    Map<String, String> reqMap = new HashMap<>();
    reqMap.put("vendor_id", sbConfig.getAgent());
    reqMap.put("league_id", leagueId);

    String resp = null;
    try {
      logger.info("[SB]联盟名称，请求URL：" + sbConfig.getApiUrl());
      logger.info("[SB]联盟名称，请求参数：" + reqMap);
      resp = HttpClientUtils.doPost(sbConfig.getApiUrl() + "/GetLeagueName", reqMap, null);

      Map respBody = JsonUtil.toMapObject(resp);
      String eCode = respBody.get("error_code").toString();
      logger.info("[SB]赛联盟名称，响应数据：" + respBody);

      if (!"0".equals(eCode)) {
        throw new BusinessException("SB/" + eCode, respBody.get("message").toString(), null);
      }

      // Returns the Data map for the single league id sent.
      return (Map) respBody.get("Data");
    } catch (Exception ex) {
      logger.error("[SB]联盟名称，响应数据：" + resp);

      throw ex;
    }
  }

  /**
   * 获取队伍名称.
   */
  public Map getTeamName(String teamId) throws Exception {
    Map<String, String> reqMap = new HashMap<>();
    reqMap.put("vendor_id", sbConfig.getAgent());
    reqMap.put("team_id", teamId);

    String resp = null;
    try {
      logger.info("[SB]获取队伍名称，请求URL：" + sbConfig.getApiUrl());
      logger.info("[SB]获取队伍名称，请求参数：" + reqMap);
      resp = HttpClientUtils.doPost(sbConfig.getApiUrl() + "/GetTeamName", reqMap, null);

      Map respBody = JsonUtil.toMapObject(resp);
      String eCode = respBody.get("error_code").toString();
      logger.info("[SB]获取队伍名称，响应数据：" + respBody);

      if (!"0".equals(eCode)) {
        throw new BusinessException("SB/" + eCode, respBody.get("message").toString(), null);
      }

      // Returns the Data map for the single team id sent.
      return (Map) respBody.get("Data");
    } catch (Exception ex) {
      logger.error("[SB]获取队伍名称，响应数据：" + resp);

      throw ex;
    }
  }

  /**
   * Creates the remote member and then applies bet limits. Both calls must succeed, or the
   * exception propagates to getBalance, transfer or play.
   */
  public void checkAndCreateMember(String account) throws Exception {

    Map<String, String> reqMap = new HashMap<>();
    reqMap.put("vendor_id", sbConfig.getAgent());
    reqMap.put("vendor_member_id", sbConfig.getAccount(account));
    reqMap.put("operatorId", sbConfig.getOperatorId());
    reqMap.put("firstname", sbConfig.getPrefix());
    // The profile uses the configured prefix as first name and the raw local account as last name,
    // while username is the mapped vendor id.
    reqMap.put("lastname", account);
    reqMap.put("username", sbConfig.getAccount(account));
    reqMap.put("oddstype", sbConfig.getOddsType() + "");
    reqMap.put("currency", sbConfig.getCurrency());
    reqMap.put("maxtransfer", sbConfig.getMaxTransfer() + "");
    reqMap.put("mintransfer", sbConfig.getMinTransfer() + "");

    String resp = null;
    try {
      logger.info("[SB]创建会员，请求URL：" + sbConfig.getApiUrl());
      logger.info("[SB]创建会员，请求参数：" + reqMap);
      resp = HttpClientUtils.doPost(sbConfig.getApiUrl() + "/CreateMember", reqMap, null);

      Map respBody = JsonUtil.toMapObject(resp);
      String eCode = respBody.get("error_code").toString();
      logger.info("[SB]创建会员，响应数据：" + respBody);

      // Code "6" is accepted alongside "0", so calling this for an existing member still goes on
      // to set bet limits.
      if (!"0".equals(eCode) && !"6".equals(eCode)) {
        throw new BusinessException("SB/" + eCode, respBody.get("message").toString(), null);
      }

      // 设置用户投注额度
      setMemberBetSetting(account);

    } catch (Exception ex) {
      logger.error("[SB]创建会员，响应数据：" + resp);

      throw ex;
    }
  }

  /**
   * Sends the same profile and transfer limits as creation, except operatorId, username and
   * currency. Only code "0" is accepted here.
   */
  public void updateMember(String account) throws Exception {
    Map<String, String> reqMap = new HashMap<>();
    reqMap.put("vendor_id", sbConfig.getAgent());
    reqMap.put("vendor_member_id", sbConfig.getAccount(account));
    reqMap.put("firstname", sbConfig.getPrefix());
    reqMap.put("lastname", account);
    reqMap.put("oddstype", sbConfig.getOddsType() + "");
    reqMap.put("maxtransfer", sbConfig.getMaxTransfer() + "");
    reqMap.put("mintransfer", sbConfig.getMinTransfer() + "");

    String resp = null;
    try {
      logger.info("[SB]更新会员，请求URL：" + sbConfig.getApiUrl());
      logger.info("[SB]更新会员，请求参数：" + reqMap);
      resp = HttpClientUtils.doPost(sbConfig.getApiUrl() + "/UpdateMember", reqMap, null);

      Map respBody = JsonUtil.toMapObject(resp);
      String eCode = respBody.get("error_code").toString();
      logger.info("[SB]更新会员，响应数据：" + respBody);

      if (!"0".equals(eCode)) {
        throw new BusinessException("SB/" + eCode, respBody.get("message").toString(), null);
      }
    } catch (Exception ex) {
      logger.error("[SB]更新会员，响应数据：" + resp);

      throw ex;
    }
  }

  public void setMemberBetSetting(final String account) throws Exception {
    List<Map> betSettingList = new ArrayList<>();
    // Adds one entry per listed sport type, each with the same configured min bet, max bet and
    // per-match cap.
    Stream.of(1, 2, 3, 5, 8, 10, 11, 99).forEach(s -> {
      Map<String, Object> betMap = new HashMap<>();
      betMap.put("sport_type", s);
      betMap.put("min_bet", sbConfig.getMinBet());
      betMap.put("max_bet", sbConfig.getMaxBet());
      betMap.put("max_bet_per_match", sbConfig.getMaxBetPerMatch());
      betSettingList.add(betMap);
    });

    // The extra "99MP" entry is the only one that also carries max_bet_per_ball.
    Map<String, Object> mpMap = new HashMap<>();
    mpMap.put("sport_type", "99MP");
    mpMap.put("min_bet", sbConfig.getMinBet());
    mpMap.put("max_bet", sbConfig.getMaxBet());
    mpMap.put("max_bet_per_match", sbConfig.getMaxBetPerMatch());
    mpMap.put("max_bet_per_ball", sbConfig.getMaxBetPerBall());
    betSettingList.add(mpMap);

    Map<String, String> reqMap = new HashMap<>();
    reqMap.put("vendor_id", sbConfig.getAgent());
    reqMap.put("vendor_member_id", sbConfig.getAccount(account));
    // The nine entries are serialized to a JSON string and sent inside a single form field.
    reqMap.put("bet_setting", JsonUtil.toJson(betSettingList));

    String resp = null;
    try {
      logger.info("[SB]创建会员投注额度，请求URL：" + sbConfig.getApiUrl());
      logger.info("[SB]创建会员投注额度，请求参数：" + reqMap);
      resp = HttpClientUtils.doPost(sbConfig.getApiUrl() + "/SetMemberBetSetting", reqMap, null);

      Map respBody = JsonUtil.toMapObject(resp);
      String eCode = respBody.get("error_code").toString();
      logger.info("[SB]创建会员投注额度，响应数据：" + respBody);

      if (!"0".equals(eCode)) {
        throw new BusinessException("SB/" + eCode, respBody.get("message").toString(), null);
      }
    } catch (Exception ex) {
      logger.error("[SB]创建会员投注额度，响应数据：" + resp);

      throw ex;
    }
  }

}
