/*
 * Connects local player accounts to a remote HB game service through JSON POST calls, covering
 * balance lookup, deposits, withdrawals, game launch, password reset, transfer status and
 * completed-game results. Every call goes through requestAPI, which puts BrandId and APIKey from
 * HbConfig first, logs a copy without secrets, posts the body and parses the reply. Credentials
 * are not stored: getHbUserAccount rebuilds username, password, agent and client address from
 * UserInfo on each call. loginOrCreatePlayer both registers unknown players and issues the session
 * token that play embeds in the launch URL.
 */
package com.cz.gameplat.live.core.hb;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cz.framework.MapUtils;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.web.HttpUtil;
import com.cz.gameplat.live.core.api.GameApi;
import com.cz.gameplat.live.core.hb.bean.HbBetRecordRep;
import com.cz.gameplat.live.core.hb.bean.HbConfig;
import com.cz.gameplat.live.core.hb.bean.HbUserAccount;
import com.cz.gameplat.live.core.utils.HttpClientUtils;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component(value = "hbApi")
public class HbApi implements GameApi {
    private final static Logger logger = LoggerFactory.getLogger(HbApi.class);

    @Resource
    private HbConfig hbConfig;

    @Resource
    private UserInfoDao userInfoDao;

    @Override
    public Double getBalance(String account) throws Exception {

        HbUserAccount hbUserAccount = this.getHbUserAccount(account, null);

        Map<String, String> params = new HashMap<String, String>();
        params.put("Username", hbUserAccount.getUsername());
        params.put("Password", hbUserAccount.getPassword());

        @SuppressWarnings("unchecked")
        Map<String, Object> respondMap = (Map<String, Object>) this.requestAPI(API.QueryPlayer, params);

        // A reply whose Found is absent or not TRUE makes the player be created on the spot, using
        // a fixed host address instead of the caller's. It then reports a zero balance without
        // querying again.
        if (!Boolean.TRUE.equals(respondMap.get("Found"))) {
            this.loginOrCreatePlayer(this.getHbUserAccount(account, "203.0.113.70"));
            return 0D;
        }
        // RealBalance is read through Number so that any numeric type the JSON parser produced
        // converts to double.
        return ((Number) respondMap.get("RealBalance")).doubleValue();
    }

    /**
     * Direction follows the sign: a positive amount deposits, while zero or a negative amount goes
     * to withdrawal with the value forwarded unchanged. orderNo becomes RequestId, which
     * checkTransfer later uses to ask about the same transfer. The Success flag is unboxed, so a
     * reply without it throws.
     */
    @Override
    public boolean transfer(String account, Double amount, String orderNo) throws Exception {
        Map<String, Object> transferParamMap;
        UserInfo info = userInfoDao.get(account);
        if (null == info) {
            throw new Exception("[HB]转账失败，会员不存在或者会员为黑名单!");
        }

        if (amount > 0) {
            transferParamMap = this.depositPlayerMoney(info, amount, orderNo);
        } else {
            transferParamMap = this.withdrawPlayerMoney(info, amount, orderNo);
        }

        return (Boolean) transferParamMap.get("Success");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> depositPlayerMoney(UserInfo userInfo, Double amount, String orderNo) throws Exception {
        HbUserAccount hbUserAccount = getHbUserAccount(userInfo.getAccount(), null);

        Map<String, String> params = new HashMap<String, String>();
        params.put("Username", hbUserAccount.getUsername());
        params.put("Password", hbUserAccount.getPassword());
        params.put("CurrencyCode", hbConfig.getCurrencyCode());
        // toPlainString keeps exponent notation out of the request: 1.0E7 is sent as 10000000.
        params.put("Amount", BigDecimal.valueOf(amount).toPlainString());
        params.put("RequestId", orderNo);

        return (Map<String, Object>) this.requestAPI(API.DepositPlayerMoney, params);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> withdrawPlayerMoney(UserInfo userInfo, Double amount, String orderNo) throws Exception {
        HbUserAccount hbUserAccount = this.getHbUserAccount(userInfo.getAccount(), null);

        Map<String, String> params = new HashMap<String, String>();
        params.put("Username", hbUserAccount.getUsername());
        params.put("Password", hbUserAccount.getPassword());
        params.put("CurrencyCode", hbConfig.getCurrencyCode());
        params.put("Amount", BigDecimal.valueOf(amount).toPlainString());
        // With WithdrawAll false, only the given Amount is taken rather than the whole balance.
        params.put("WithdrawAll", Boolean.FALSE.toString());
        params.put("RequestId", orderNo);

        return (Map<String, Object>) this.requestAPI(API.WithdrawPlayerMoney, params);
    }

    @Override
    public String free() throws Exception {
        // Trial play is never offered; every call throws.
        throw new Exception("[HB]不可以试玩！");
    }

    @Override
    public String play(String account, String gameType, String ip, Boolean isMobile, String baseUrl) throws Exception {
        // The token is taken from loginOrCreatePlayer, so launching a game also registers a player
        // who does not yet exist remotely.
        String token = this.loginOrCreatePlayer(this.getHbUserAccount(account, ip));

        StringBuilder reqUrl = new StringBuilder();

        // 拼接 loginapi
        if (!StringUtils.startsWith(hbConfig.getLoginapi(), "http")) {
            reqUrl.append("http://");
        }

        // 拼接 baseUrl
        if (!StringUtils.startsWith(baseUrl, "http")) {
            // baseUrl gets the same treatment, so the lobby link is always absolute.
            baseUrl = "http://" + baseUrl;
        }

        reqUrl.append(hbConfig.getLoginapi());
        reqUrl.append("?brandid=").append(hbConfig.getBrandid());
        reqUrl.append("&keyname=").append(gameType);
        reqUrl.append("&token=").append(token);
        reqUrl.append("&mode=Real");
        reqUrl.append("&locale=zh-CN");
        reqUrl.append("&lobbyurl=").append(baseUrl);

        return reqUrl.toString();
    }

    /**
     * Throws BusinessException when the local account is missing. Otherwise it builds the remote
     * credentials fresh from UserInfo, so the same account always maps to the same username and
     * derived password.
     */
    private HbUserAccount getHbUserAccount(String account, String ipAddr) throws BusinessException {
        UserInfo info = userInfoDao.get(account);
        if (null == info) {
            throw new BusinessException(String.format("---------HB----会员不存在:[%s]", account), null);
        }

        if (StringUtils.isEmpty(ipAddr)) {
            // With no address given, the client IP is taken from the current request via
            // RequestContextHolder. This needs a request bound to the thread; outside one,
            // getRequestAttributes returns null and this line fails.
            ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            HttpServletRequest request = sra.getRequest();
            ipAddr = HttpUtil.getforwardedForIP(request);
        }

        HbUserAccount hbUserAccount = new HbUserAccount();
        // The remote password is derived from the account plus the suffix @hb through
        // SecurityUtil.crtyMd5, and updatePassword reuses this value when no new password is
        // given.
        hbUserAccount.setPassword(SecurityUtil.crtyMd5(info.getAccount() + "@hb"));
        hbUserAccount.setUserAgent(info.getSuperName());
        hbUserAccount.setUsername(info.getAccount());
        hbUserAccount.setPlayerHostAddress(ipAddr);

        return hbUserAccount;
    }

    @Override
    public void isOpen() throws Exception {
        // Throws when HB is switched off in HbConfig; otherwise it returns silently.
        if (!hbConfig.isOpen()) {
            throw new BusinessException("HB/NOT-SUPPORT", "游戏未接入", null);
        }
    }

    @SuppressWarnings("unchecked")
    private String loginOrCreatePlayer(HbUserAccount hbUserAccount) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("PlayerHostAddress", hbUserAccount.getPlayerHostAddress());
        params.put("UserAgent", hbUserAccount.getUserAgent());

        // KeepExistingToken true asks the service to reuse a live session token instead of
        // replacing it.
        params.put("KeepExistingToken", Boolean.TRUE.toString());

        params.put("Username", hbUserAccount.getUsername());
        params.put("Password", hbUserAccount.getPassword());
        params.put("CurrencyCode", hbConfig.getCurrencyCode());
        params.put("LanguageCode", "zh-CN");

        Map<String, Object> respondMap = (Map<String, Object>) this.requestAPI(API.LoginOrCreatePlayer, params);
        // An empty or null reply is rejected before any field is read.
        if (MapUtils.isEmpty(respondMap)) {
            throw new BusinessException("-----HB----检测创建游戏账户响应异常");
        }

        // The failure branch runs only when Authenticated is not TRUE and Token is missing or
        // blank. If PlayerCreated is anything other than FALSE, it throws. If it is FALSE, the
        // branch treats it as an existing player with a different password, resets the password to
        // the derived value and retries once.
        if (!Boolean.TRUE.equals(respondMap.get("Authenticated"))
                && (respondMap.get("Token") == null || StringUtils.isBlank(respondMap.get("Token").toString()))) {
            // 密码错误
            if (!Boolean.FALSE.equals(respondMap.get("PlayerCreated"))) {
                throw new BusinessException("-----------HB---------用户授权认证失败，token无效！", null);
            }

            logger.info(String.format("----------HB--------密码错误，尝试重置密码：%s", hbUserAccount.getUsername()));

            // updatePassword either returns true or throws, so the retry always follows a
            // successful reset.
            if (this.updatePassword(hbUserAccount.getUsername(), null)) {
                logger.info(String.format("----------HB--------重置密码--成功---重试登录--"));
                respondMap = (Map<String, Object>) this.requestAPI(API.LoginOrCreatePlayer, params);
            }
        }
        return respondMap.get("Token").toString();
    }

    /**
     * The transfer is found by the same orderNo that transfer sent as RequestId. The Success value
     * is returned as given, so it may be null.
     */
    @SuppressWarnings("unchecked")
    public Boolean checkTransfer(String orderNo) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("RequestId", orderNo);

        Map<String, Object> respondMap = (Map<String, Object>) this.requestAPI(API.QueryTransfer, params);

        return (Boolean) respondMap.get("Success");
    }

    /**
     * The start and end strings are passed unchanged as DtStartUTC and DtEndUTC. The reply is
     * parsed as a list because requestAPI special-cases this endpoint.
     */
    public List<HbBetRecordRep> transactionFeed(String startTime, String endTime) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("DtStartUTC", startTime);
        params.put("DtEndUTC", endTime);

        return this.requestAPI(API.GetBrandCompletedGameResults, params);
    }

    /**
     * Rejects an empty userName. It returns true only when the reply's Success is TRUE and throws
     * in every other case, so it never returns false.
     */
    public Boolean updatePassword(String userName, String newPassword) throws Exception {
        if (StringUtils.isEmpty(userName)) {
            throw new BusinessException(String.format("-------HB-----修改密码参数错误userName:[%s]", userName));
        }

        if (StringUtils.isEmpty(newPassword)) {
            // With no new password given, the deterministic derived password is used, which brings
            // the remote account back in line with getHbUserAccount.
            newPassword = this.getHbUserAccount(userName, null).getPassword();
        }

        Map<String, String> params = new LinkedHashMap<>();
        params.put("Username", userName);
        params.put("NewPassword", newPassword);

        @SuppressWarnings("unchecked")
        Map<String, Object> response = (Map<String, Object>) this.requestAPI(API.Update_password, params);
        if (response != null && Boolean.TRUE.equals(response.get("Success"))) {
            return true;
        }

        throw new BusinessException(String.format("-------HB-----更新用户HB密码失败：%s", userName));
    }

    /**
     * Generic over the reply type: callers cast the result to a Map, except for
     * GetBrandCompletedGameResults, which yields a List.
     */
    private <T> T requestAPI(API api, Map<String, String> bizParams, Header... headers) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("BrandId", hbConfig.getBrandid());
        params.put("APIKey", hbConfig.getApiKey());
        // The LinkedHashMap puts BrandId and APIKey first. Business parameters added afterwards
        // replace any entry with the same key.
        if (MapUtils.isNotEmpty(bizParams)) {
            params.putAll(bizParams);
        }

        String apiUrl = hbConfig.getOperateapi() + api.getUrl();
        // 日志中不输出密钥和密码
        Map<String, String> logParams = new LinkedHashMap<String, String>(params);
        // The logged copy drops APIKey, Password and NewPassword, while the posted body still
        // contains them.
        logParams.remove("APIKey");
        logParams.remove("Password");
        logParams.remove("NewPassword");
        logger.info(String.format("-------HB-----请求API[%s]----URL:[%s]-----参数:%s", api.getName(), apiUrl,
                JSON.toJSON(logParams)));

        String respJson = null;
        try {
            respJson = HttpClientUtils.doPost(apiUrl, JSON.toJSONString(params), headers);
            logger.info(String.format("-------HB-----请求API[%s]----URL:[%s]-----响应:%s", api.getName(), apiUrl, respJson));

            // Only this endpoint replies with a JSON array, so it is parsed into HbBetRecordRep
            // items rather than an object.
            if (API.GetBrandCompletedGameResults.equals(api)) {
                return (T) JSON.parseArray(respJson, HbBetRecordRep.class);
            }
            return JSON.parseObject(respJson, new TypeReference<T>() {
            });

        } catch (Exception ex) {
            // The failure is logged with the raw response, which stays null if the POST itself
            // failed, and then rethrown unchanged to the caller.
            logger.error(String.format("-------HB-----异常----API：[%s]----URL:[%s]-----响应:%s-------异常信息:%s",
                    api.getName(), apiUrl, respJson, ex.toString()));
            throw ex;
        }
    }

    /**
     * Each constant pairs a log label with the path appended to HbConfig's operateapi base to form
     * the request URL.
     */
    private static enum API {
        QueryPlayer("查询玩家余额", "/QueryPlayer"), 
        QueryTransfer("查询玩家转账", "/QueryTransfer"), 
        DepositPlayerMoney("玩家存款", "/DepositPlayerMoney"), 
        WithdrawPlayerMoney("玩家取款", "/WithdrawPlayerMoney"), 
        Update_password("更新密码","/UpdatePlayerPassword"),
        LoginOrCreatePlayer("登录或创建游戏账号", "/LoginOrCreatePlayer"), 
        GetBrandCompletedGameResults("查询玩家投注记录", "/GetBrandCompletedGameResults");

        String name;
        String url;

        API(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
