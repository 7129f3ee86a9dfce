/*
 * Talks to the PG platform to build game launch URLs, read balances, move money in and out, and
 * keep player accounts present and active. It also fetches bet records from a separate collection
 * service. Each platform call goes through requestAPI, which POSTs the configured secret_key and
 * operator_token together with the call's own parameters to the API host and returns the reply's
 * data field. Player names on PG are always built by getPgAccount from the configured prefix with
 * underscores removed, an underscore, then the local account. play, getBalance and transfer each
 * run createPGAccountIfAbsent first, so the first call for a new member creates the PG account.
 */
package com.cz.gameplat.live.core.pg;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.framework.http.HttpClient;
import com.cz.framework.http.HttpRespBean;
import com.cz.gameplat.live.core.api.GameApi;
import com.cz.gameplat.live.core.bean.BetRecordRep;
import com.cz.gameplat.live.core.constants.LiveGame;
import com.cz.gameplat.live.core.dao.GameDataDictDao;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.pg.bean.PgConfig;
import com.cz.gameplat.live.core.pg.entity.PgBetRecord;
import com.cz.gameplat.live.core.pg.entity.PgGame;
import com.cz.gameplat.live.core.utils.HttpClientUtils;
import com.cz.gameplat.sys.util.TokenManager;
import com.cz.rest.config.WafJsonMapper;
import com.fasterxml.jackson.core.type.TypeReference;

import java.net.URLEncoder;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class PgApi implements GameApi {
    private static final Logger logger = LoggerFactory.getLogger(PgApi.class);

    @Resource
    private PgConfig config;
    /**
     * These constants are compared with equals against values from parsed responses, which matches
     * only an Integer 1, not a 1 held as another number type.
     */
    private static final Integer Success = 1;
    private static final Integer Bet_Type_Real = 1;
    private static final Integer User_Status_Active = 1;
    @Resource
    GameDataDictDao gameDataDictDao;

    @Override
    public String play(String account, String gameType, String ip, Boolean isMobile,String baseUrl)
            throws Exception {
        //判断用户是否在pg平台存在账户，不存在就创建
        createPGAccountIfAbsent(account);
        Map<String, Object> params = new LinkedHashMap<>();
        // Locale.CHINESE gives the language code zh.
        params.put("language", Locale.CHINESE.getLanguage());
        params.put("bet_type", String.valueOf(Bet_Type_Real));
        params.put("operator_token", config.getOperatorToken());//分配给游戏运营商的唯一代码
        //(Base64编码) 玩家的pg账号
        params.put("operator_param", URLEncoder.encode(Base64.getEncoder().encodeToString(getPgAccount(account).getBytes()), "UTF-8"));
        // This must run on a thread that is handling a servlet request; elsewhere
        // getRequestAttributes returns null and the chained call throws NullPointerException.
        String playerToken = TokenManager.getRequestToken(((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest());
        if (StringUtils.isEmpty(playerToken)) {
            throw new BusinessException("Live/PG/Play/Error/NoToken","会员未登陆.",null);
        }
        params.put("operator_player_session", URLEncoder.encode(playerToken, "UTF-8"));
        String host = StringUtils.lowerCase(config.getGameHost());
        if(StringUtils.isEmpty(host)){
            throw new BusinessException("Live/PG/Play/Error/HostEmpty","未配置PG_game_host.",null);
        }
        if (!host.startsWith("http")){
            host = "https://" + host;
        }
        // PG's game data dictionary maps each allowed gameType to the game code that forms the URL
        // path host/gameCode/index.html, followed by the query string.
        Map<String,GameDataDict> dataDict = gameDataDictDao.getGameTypeMap(LiveGame.PG.getCode());
        if (MapUtils.isEmpty(dataDict)){
            throw new BusinessException("Live/PG/Play/Error/live_game_data_dict.", "live_game_data_dict配置错误", null);
        }

        // A blank gameType, or one missing from the dictionary, is rejected before any URL is
        // built.
        if (StringUtils.isEmpty(gameType) || !dataDict.containsKey(gameType)){
            throw new BusinessException("Live/PG/Play/Error/GameType", "错误的gameType参数:" + gameType, null);
        }
        return host + "/" + dataDict.get(gameType).getGameCode() + "/index.html?" + HttpClientUtils.getQueryStr(params);
    }

    @Override
    public Double getBalance(String account) throws Exception {
        // Reads totalBalance from the wallet data. With no data the get throws
        // NullPointerException, and with no such field the text null fails parsing with
        // NumberFormatException.
        createPGAccountIfAbsent(account);
        Map<String, Object> playerWallet = getPlayerWallet(account);
        return Double.parseDouble(String.valueOf(playerWallet.get("totalBalance")));
    }

    @Override
    public String free() throws Exception {
        throw new Exception("[pg]不可以试玩！");
    }

    @Override
    public void isOpen() throws Exception {
        if (!config.isOpen()) {
            throw new BusinessException("PG/NOT-SUPPORT", "游戏未接入", null);
        }
    }

    @Override
    public boolean transfer(String account, Double amount, String orderNo) throws Exception {
        // Null and zero, including 0.0, are rejected before any account or network call.
        if (amount == null || amount == 0)
            throw new BusinessException(String.format("pg转账异常,金额无效:%s", amount));

        createPGAccountIfAbsent(account);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        // The sign picks the endpoint and only the magnitude is sent: -50 calls TransferOut with
        // amount 50.0, while 50 calls TransferIn.
        params.put("amount", String.valueOf(Math.abs(amount)));
        params.put("transfer_reference", orderNo);
        params.put("currency", config.getCurrency());

        requestAPI(amount > 0 ? API.TransferIn : API.TransferOut, params);

        // Any platform failure surfaces as an exception from requestAPI, so true is the only value
        // this method returns.
        return true;
    }

    /**
     * 若没有查询到当前用户的pg账号，则创建账号
     *
     * @param account 用户账号
     */
    private void createPGAccountIfAbsent(String account) throws Exception {
        Map<String, Object> pgInfo = null;
        // Any failure of the status check, including an error reply, leaves pgInfo null and leads
        // to the create path below.
        try {
            pgInfo = checkPlayer(account);
        } catch (Exception e) {
            logger.error("------pg-------查看pg账号异常:" + e.toString());
        }
        if (pgInfo == null) {
            logger.info("------pg-------账户不存在,为会员创建pg账户:" + account);
            // A failed create is only logged; the method still returns and the caller carries on.
            if (createAccount(account)) {
                logger.info("------pg-------创建pg账号成功.");
            } else {
                logger.error("------pg-------创建pg账号失败.");
            }
            // A newly created account is not checked for status.
            return;
        }
        //账号是否活动状态
        if (!User_Status_Active.equals(pgInfo.get("status"))) {
            String msg = String.format("------pg-------用户[%s]PG账号已非活动状态:[%s],解冻账户.", account, pgInfo.get("status"));
            logger.error(msg);
            if (reinstatePlayer(account)) {
                logger.info(String.format("------pg-------用户[%s]解冻账户--成功---.", account));
            } else {
                logger.info(String.format("------pg-------用户[%s]解冻账户--失败---.", account));
            }
        }
    }

    /**
     * 创建pg用户
     *
     * @param account 用户账号
     */
    private boolean createAccount(String account) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        // The nickname is the same prefixed player name.
        params.put("nickname", getPgAccount(account));
        params.put("currency", config.getCurrency());

        Map<String, Object> response = requestAPI(API.Create, params);
        // Returns true only when the reply data holds action_result equal to Integer 1; a platform
        // error is thrown from requestAPI instead.
        return response != null && Success.equals(response.get("action_result"));
    }

    /**
     * 踢出PG玩家账户
     *
     * @param account 用户账号
     * @return 是否踢出成功
     */
    private boolean kickPlayer(String account) throws Exception {
        // Kick, suspend and reinstate share this form: they send the player name and read
        // action_result from the reply data.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));

        Map<String, Object> response = requestAPI(API.Kick, params);
        return response != null && Success.equals(response.get("action_result"));
    }

    /**
     * 停用PG玩家账户
     *
     * @param account 用户账号
     * @return 是否停用成功
     */
    private boolean suspendPlayer(String account) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));

        Map<String, Object> response = requestAPI(API.Suspend, params);
        return response != null && Success.equals(response.get("action_result"));
    }

    /**
     * 解冻PG玩家账户
     *
     * @param account 用户账号
     * @return 是否解冻成功
     */
    private boolean reinstatePlayer(String account) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));

        Map<String, Object> response = requestAPI(API.Reinstate, params);
        return response != null && Success.equals(response.get("action_result"));
    }

    /**
     * 查看玩家状态
     *
     * @param account 用户账号
     */
    private Map<String, Object> checkPlayer(String account) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        return requestAPI(API.Check, params);
    }

    /**
     * 查询会员钱包余额
     *
     * @param account 会员账号
     */
    private Map<String, Object> getPlayerWallet(String account) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        // Returns the raw wallet data map, from which getBalance reads totalBalance.
        return requestAPI(API.GetPlayerWallet, params);
    }

    /**
     * 获取单个玩家转账记录
     *
     * @param account 会员账号
     * @param orderNo 转账单号
     */
    private Map<String, Object> getTransaction(String account, String orderNo) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        params.put("transfer_reference", orderNo);
        return requestAPI(API.GetTransaction, params);
    }

    /**
     * 把账户所有的余额转出
     *
     * @param account 会员账号
     * @param orderNo 转账单号
     */
    private Double transferAllOut(String account, String orderNo) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("player_name", getPgAccount(account));
        params.put("transfer_reference", orderNo);
        params.put("currency", config.getCurrency());

        Map<String, Object> response = requestAPI(API.TransferAllOut, params);
        // Returns the amount field of the reply data; when there is no data it throws instead of
        // returning zero.
        if(response != null){
            return  Double.parseDouble(String.valueOf(response.get("amount")));
        }
        throw new BusinessException("pg余额全部转系统异常:");
    }

    /**
     * 获取pg游戏信息
     */
    private List<PgGame> getGame() throws Exception {
        // Passes no business parameters, so only the credentials are posted.
        return requestAPI(API.GetGame, null);
    }

    /**
     * 请求PG接口
     */
    private <T> T requestAPI(API api, Map<String, String> bizParams, Header... headers) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        // Credentials go in first and bizParams after, so a business key with the same name would
        // replace a credential in the posted form.
        params.put("secret_key", config.getSecurityKey());
        params.put("operator_token", config.getOperatorToken());
        if (MapUtils.isNotEmpty(bizParams)) {
            params.putAll(bizParams);
        }
        String url = config.getApiHost() + api.getUrl();
        // 只记录业务参数，不记录密钥
        logger.info(String.format("------pg-----请求API [%s]---URL[%s]---参数:%s", api.getName(), url, JsonUtil.toJson(bizParams)));
        try {
            String responseStr = HttpClientUtils.doPost(url, params, headers);
            Map response = StringUtils.isNotEmpty(responseStr) ? JsonUtil.toMapObject(responseStr) : null;
            // Counts as failure an empty body, a body that parses to an empty map, or any reply
            // carrying an error field.
            if (MapUtils.isEmpty(response) || response.get("error") != null) {
                throw new BusinessException("live/pg/api/error",MapUtils.isEmpty(response) ? responseStr:JSON.toJSONString(response.get("error")),null);
            }
            logger.info(String.format("------pg---成功--请求API [%s]---URL[%s]---参数:%s", api.getName(), url, JsonUtil.toJson(bizParams)));
            logger.info(String.format("------pg---响应:%s", responseStr));
            // The data value is cast to T unchecked, so a mismatched type fails with
            // ClassCastException only where the caller uses it; missing data gives null.
            return response.get("data") != null ? (T) response.get("data") : null;
        } catch (Exception e) {
            logger.error(String.format("------pg---异常--请求API [%s]---URL[%s]---异常信息:%s", api.getName(), url, e.toString()));
            throw new BusinessException("请求PG平台接口异常.");
        }
    }

    public BetRecordRep<PgBetRecord> getBetRecord(Date startTime, Date endTime, Long rowVersion, String account, Integer status,
                                                  int page, int rows) throws Exception {
        // agentName is the prefix without underscores, the same form getPgAccount uses, or null
        // when no prefix is set.
        String agentName = StringUtils.isEmpty(config.getPrefix()) ? null : config.getPrefix().replaceAll("_", "");
        HttpClient client = HttpClient.build().get(config.getCollectUrl());

        // startTime, endTime and account are added only when non-null, while the remaining five
        // parameters are always added whatever their value.
        if (startTime != null) {
            client.addPara("startTime", DateUtil.dateToYMDHMS(startTime));
        }
        if (endTime != null) {
            client.addPara("endTime", DateUtil.dateToYMDHMS(endTime));

        }
        if (account != null) {
            client.addPara("account", account);
        }
        client.addPara("rowVersion", rowVersion);
        client.addPara("agentName", agentName);
        client.addPara("status", status);
        client.addPara("page", page);
        client.addPara("rows", rows);

        HttpRespBean bean = client.execute();
        // Any status other than 200 throws, with the status in the error code; a 200 body is
        // parsed as a BetRecordRep of PgBetRecord.
        if (!Integer.valueOf(200).equals(bean.getStatus())) {
            String errorMsg = String.format("---pg---请求采集中心[%s]异常:%s", client.getReqUrl(), JsonUtil.toJson(bean));
            logger.error(errorMsg);
            throw new BusinessException("HTTP/error/" + String.valueOf(bean.getStatus()), errorMsg, null);
        }
        logger.info(String.format("---pg---请求采集中心[%s]----成功----响应:%s", client.getReqUrl(), String.valueOf(bean.getRespBody())));
        return WafJsonMapper.parse(bean.getRespBody(), new TypeReference<BetRecordRep<PgBetRecord>>() {
        });
    }

    /**
     * For prefix a_b and account user1 the result is ab_user1; a missing prefix, or one made only
     * of underscores, throws.
     */
    private String getPgAccount(String account) throws BusinessException {
        String prefix = StringUtils.isEmpty(config.getPrefix()) ? null : config.getPrefix().replaceAll("_","");
        if(StringUtils.isEmpty(prefix)){
            throw new BusinessException("Live/PG/Config/Prefix/Null");
        }
        return prefix + "_" + account;
    }

    /**
     * Each entry pairs a log label with a path that requestAPI appends to the configured API host.
     */
    private enum API {
        GetGame("获取Pg游戏列表", "/v1/Game/Get"), Kick("踢出pg玩家", "/v1/Player/Kick"),
        Create("注册pg用户", "/v1/Player/Create"), Check("查看pg玩家状态", "/v1/Player/Check"),
        Suspend("冻结pg玩家账号", "/v1/Player/Suspend"), Reinstate("恢复pg玩家账号", "/v1/Player/Reinstate"),
        TransferIn("玩家充值到pg账户", "/v3/Cash/TransferIn"), TransferOut("玩家转出pg金额", "/v3/Cash/TransferOut"),
        GetHistory("获取pg所有投注记录", "/v2/Bet/GetHistory"), GetPlayerHistory("获取单个玩家的pg投注记录", "/v1/Bet/GetPlayerHistory"),
        TransferAllOut("pg玩家余额全部转出","/v3/Cash/TransferAllOut"),
        GetPlayerWallet("查询pg玩家钱包余额","/v3/Cash/GetPlayerWallet"),GetTransaction("获取单个pg玩家转账记录","/v3/Cash/GetSingleTransaction");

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
