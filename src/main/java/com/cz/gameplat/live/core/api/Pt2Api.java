/*
 * Connects this system's game accounts to the PT2 platform's REST API, implementing GameApi for
 * balance lookup, transfers in and out, game launch and the open check, plus a public bet-record
 * query. getBalance, transfer and play each fetch a fresh access token with getToken and then call
 * getPlayer, which looks the player up and creates it when PT2 answers code 102. The token travels
 * in the x-access-token header. Transfers and player creation post forms through Apache HttpClient
 * with the shared RequestConfig, while other calls go through HttpClientUtils. Failures are logged
 * with the raw response and rethrown, mostly as BusinessException with a generic timeout message.
 */
package com.cz.gameplat.live.core.api;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.pt2.bean.Pt2BetRecordRep;
import com.cz.gameplat.live.core.config.Pt2Config;
import com.cz.gameplat.live.core.utils.DateUtils;
import com.cz.gameplat.live.core.utils.HttpClientUtils;
import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * PT2游戏对接类
 */
@Component("pt2Api")
public class Pt2Api implements GameApi {

    private static final Logger logger = LoggerFactory.getLogger(Pt2Api.class);

    private static final String ACCESS_TOKEN = "accessToken";
    /**
     * A non-null "code" field in a response body is read as an error by getToken and play, and its
     * value is copied into the error log.
     */
    private static final String CODE = "code";
    private static final String MESSAGE = "message";
    private static final String SEP = "/";
    /**
     * Compared against the response code after it is turned into a string, so a JSON number 102
     * and a JSON string "102" both match.
     */
    private static final String PLAYER_NOT_FOUND = "102";

    //转账、注册等操作的成功代码
    private static final int SUCCESS_CODE = 201;

    private static final PoolingHttpClientConnectionManager connMgr;
    private static final RequestConfig requestConfig;
    /**
     * 30 * 1000 = 30000 ms, used below for the connect, socket-read and pool-wait timeouts alike.
     */
    private static final int MAX_TIMEOUT = 30 * 1000;

    static {
        connMgr = new PoolingHttpClientConnectionManager();
        // 设置连接池大小
        connMgr.setMaxTotal(20_000);
        // The per-route limit equals the total of 20,000, so one host may hold every connection in
        // the pool.
        connMgr.setDefaultMaxPerRoute(connMgr.getMaxTotal());

        RequestConfig.Builder configBuilder = RequestConfig.custom();
        // 设置连接超时
        configBuilder.setConnectTimeout(MAX_TIMEOUT);
        // 设置读取超时
        configBuilder.setSocketTimeout(MAX_TIMEOUT);
        // 设置从连接池获取连接实例的超时
        configBuilder.setConnectionRequestTimeout(MAX_TIMEOUT);
        // Asks the client to check a pooled connection for staleness before reusing it.
        configBuilder.setStaleConnectionCheckEnabled(true);

        // Built once in the static block and shared by the clients that transferInOut and
        // createPlayer create.
        requestConfig = configBuilder.build();
    }

    /**
     * Supplies the API and report base URLs, agent credentials, currency, page limit, open flag
     * and the mapping from a local account to a PT2 player code.
     */
    @Resource
    private Pt2Config pt2Config;

    /**
     * getPlayer runs first, so a missing player is created before its balance is read.
     */
    @Override
    public Double getBalance(String account) throws Exception {
        String token = getToken();
        Map<String, Object> result = getPlayer(account, token);
        Object balances = result.get("balances");
        if (balances == null) {
            throw new BusinessException("PT2获取余额异常");
        }
        // Each nested level arrives as an untyped Object, so it is turned back into JSON and
        // parsed as a map. For example {"balances":{"CNY":{"main":12.5}}} walks balances, then
        // CNY, then main and returns 12.5.
        Map<String, Object> map = JsonUtil.toMapObject(JsonUtil.toJson(balances));
        Object cny = map.get("CNY");
        Map<String, Object> cnyMap = JsonUtil.toMapObject(JsonUtil.toJson(cny));
        Object balance = cnyMap.get("main");
        // The balance value is written as JSON text and then parsed, so the number 12.5 becomes
        // "12.5" and then 12.5.
        return Double.valueOf(JsonUtil.toJson(balance));
    }

    /**
     * The sign of amount picks the direction. For example, 50.0 is sent to the transfer-in path,
     * while -50.0 is sent to the transfer-out path with 50.0. Zero takes the out path with amount
     * 0.
     */
    @Override
    public boolean transfer(String account, Double amount, String orderNum) throws Exception {
        String token = getToken();
        //检查转账用户存不存在
        getPlayer(account, token);
        if (amount > 0) {
            return transferInOut(account, amount, orderNum, token, pt2Config.getApiUrl() + API.TRANSFER_IN.url);
        } else {
            return transferInOut(account, Math.abs(amount), orderNum, token, pt2Config.getApiUrl() + API.TRANSFER_OUT.url);
        }
    }

    /**
     * PT2转入转出
     *
     * @param amount 转账金额
     * @param token  token
     * @param url    请求URL
     */
    private boolean transferInOut(String account, double amount, String orderNum, String token, String url) throws Exception {
        // Posts a form with playerCode, amount, currency and extTrxId to the given transfer URL.
        // It returns true only on HTTP 201 with a non-blank body.
        Header[] header = {new BasicHeader("x-access-token", token), new BasicHeader("Accept", "application/json")};

        String respJson = null;
        CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build();
        HttpPost httpPost = new HttpPost(url);
        logger.info(String.format("PT2转账的url为:%s", url));

        httpPost.setHeaders(header);

        CloseableHttpResponse response = null;
        StringEntity stringEntity = null;
        HttpEntity entity = null;
        try {
            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            // The PT2 side knows the player by the code from pt2Config.getAccount, not by the
            // local account name.
            formParams.add(new BasicNameValuePair("playerCode", pt2Config.getAccount(account)));
            // Uses the plain decimal form, e.g. 100.0 gives "100.0" and 10000000.0 gives "10000000".
            formParams.add(new BasicNameValuePair("amount", BigDecimal.valueOf(amount).toPlainString()));
            formParams.add(new BasicNameValuePair("currency", pt2Config.getCurrency()));
            // The local order number is sent as extTrxId with the transfer.
            formParams.add(new BasicNameValuePair("extTrxId", orderNum));
            httpPost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));

            response = httpClient.execute(httpPost);
            entity = response.getEntity();
            respJson = EntityUtils.toString(entity, "UTF-8");
            int statusCode = response.getStatusLine().getStatusCode();
            // Any other status, such as 200 or 400, or an empty body with 201, falls through to
            // the error log and a BusinessException.
            if (SUCCESS_CODE == statusCode && StringUtils.isNotBlank(respJson)) {
                logger.info(String.format("PT2会员%s转账成功,转账金额:%s", pt2Config.getAccount(account), amount + ""));
                return true;
            }
            logger.error(String.format("PT2会员%s转账出现异常,url为:%s,参数为:%s", pt2Config.getAccount(account), url, JsonUtil.toJson(formParams)));
            throw new BusinessException("PT2/TRANSFER_NULL", "网络连接超时，请重新访问", null);
        } catch (Exception ex) {
            logger.error("[PT2]转账异常，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * PT2 offers no trial play, so this throws on every call.
     */
    @Override
    public String free() throws Exception {
        throw new Exception("[PT2]不可以试玩！");
    }

    /**
     * Makes sure the player exists, creating it if needed, and then requests a real-money launch
     * URL for the given game type.
     */
    @Override
    public String play(String account, String gameType, String ip, Boolean isMobile, String url) throws Exception {
        //获取token
        String token = getToken();
        //检查用户存不存在
        getPlayer(account, token);

        Header[] header = {new BasicHeader("x-access-token", token), new BasicHeader("Accept", "application/json")};
        // For player code abc and game type xyz this gives apiUrl +
        // "/v1/players/abc/games/xyz?playmode=real".
        String gameUrl = pt2Config.getApiUrl() + API.GET_PLAYER_INFO.url + SEP + pt2Config.getAccount(account) + SEP + "games" + SEP + gameType + "?playmode=real";
        logger.info(String.format("PT2获取会员游戏的url为:%s", gameUrl));
        String respJson = null;
        try {
            respJson = HttpClientUtils.doGet(gameUrl, header);
            logger.info("PT2获取会员游戏的url响应数据:" + respJson);
            if (StringUtils.isEmpty(respJson)) {
                logger.error(String.format("PT2获取会员游戏的url出现异常,url为:%s", gameUrl));
                throw new BusinessException("PT2/GAMEURL_NULL", "网络连接超时，请重新访问", null);
            }
            Map<String, Object> result = JsonUtil.toMapObject(respJson);
            Object code = result.get(CODE);
            // Any code field means failure. Otherwise the "url" field is returned as a string, and
            // an absent url comes back as the text "null".
            if (code != null) {
                logger.error(String.format("PT2获取会员游戏的url出现异常,code为:%s,msg为%s:", code, result.get(MESSAGE)));
                throw new BusinessException("PT2/GAMEURL_NULL", "网络连接超时，请重新访问", null);
            }
            return String.valueOf(result.get("url"));
        } catch (Exception ex) {
            logger.error("PT2获取会员游戏的url出现异常，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * Used as a guard: it returns normally when PT2 is enabled in config and throws a
     * BusinessException otherwise.
     */
    @Override
    public void isOpen() throws Exception {
        if (!pt2Config.isOpen()) {
            throw new BusinessException("PT2/NOT-SUPPORT", "游戏未接入", null);
        }
    }

    /**
     * 获取TOKEN
     *
     */
    public String getToken() throws Exception {
        // Posts the secret key, agent name and agent password to /v1/login and returns the
        // accessToken field. Each call requests a new token, with no caching.
        Header[] header = {new BasicHeader("Accept", "application/json")};

        String apiUrl = pt2Config.getApiUrl() + API.GET_TOKEN.url;
        Map<String, String> params = new HashMap<>();
        params.put("secretKey", pt2Config.getSecurityKey());
        params.put("username", pt2Config.getAgentName());
        params.put("password", pt2Config.getAgentPassword());
        // 不记录密钥和密码
        logger.info(String.format("PT2获取token的参数:username=%s", pt2Config.getAgentName()));
        String respJson = null;
        try {
            respJson = HttpClientUtils.doPost(apiUrl, params, header);
            logger.info("PT2获取token响应完成");
            if (StringUtils.isEmpty(respJson)) {
                logger.error(String.format("PT2获取token异常,url为:%s,参数为:username=%s", apiUrl, pt2Config.getAgentName()));
                throw new BusinessException("PT2/TOKEN_NULL", "网络连接超时，请重新访问", null);
            }
            Map<String, Object> result = JsonUtil.toMapObject(respJson);
            // Even a 2xx reply is rejected when the body carries a code field.
            if (result.get(CODE) != null) {
                logger.error(String.format("PT2获取token出现异常,code为:%s,msg为:%s:", result.get(CODE), result.get(MESSAGE)));
                throw new BusinessException("PT2/TOKEN_NULL", "网络连接超时，请重新访问", null);
            }
            // When the body has neither code nor accessToken, null is returned and the later calls
            // send an empty-valued token header.
            String token = (String) result.get(ACCESS_TOKEN);
            logger.info("PT2获取token成功");
            return token;
        } catch (Exception ex) {
            logger.error("[PT2]获取TOKEN异常，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * 判断会员是否存在,不存在就创建
     *
     */
    private Map<String, Object> getPlayer(String account, String token) throws Exception {
        // Looks up /v1/players/{playerCode}. A body containing an id is the player record and is
        // returned whole to getBalance and the other callers.
        Header[] header = {new BasicHeader("x-access-token", token), new BasicHeader("Accept", "application/json")};
        String playerUrl = pt2Config.getApiUrl() + API.GET_PLAYER_INFO.url + SEP + pt2Config.getAccount(account);
        logger.info(String.format("PT2查询会员是否存在的url为:%s", playerUrl));
        String respJson = null;
        try {
            respJson = HttpClientUtils.doGet(playerUrl, header);
            logger.info("PT2检查会员是否存在响应数据:" + respJson);
            if (StringUtils.isEmpty(respJson)) {
                logger.error(String.format("PT2检查会员是否存在出现异常,url为:%s", playerUrl));
                throw new BusinessException("PT2/PLAYER_NULL", "网络连接超时，请重新访问", null);
            }
            Map<String, Object> result = JsonUtil.toMapObject(respJson);
            Object id = result.get("id");
            if (id != null) {
                return result;
            }
            // Concatenating with "" turns a missing code into the text "null", so it fails the 102
            // check and reaches the error branch.
            String code = result.get(CODE) + "";
            //code是102时候，说明会员不存在，创建会员
            if (PLAYER_NOT_FOUND.equals(code)) {
                createPlayer(account, token);
                // Fetches again after creation so the caller gets the new player's record, for
                // example its balances.
                return getPlayer(account, token);
            }
            logger.error(String.format("PT2检查会员是否存在出现异常,code为:%s,msg为:%s", code, result.get(MESSAGE)));
            throw new BusinessException("PT2/PLAYER_NULL", "网络连接超时，请重新访问", null);
        } catch (Exception ex) {
            logger.error("PT2检查会员是否存在出现异常，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * 会员不存在，则创建会员
     *
     * @param account 本系统会员账号
     */
    private void createPlayer(String account, String token) throws Exception {
        // Posts code=playerCode and status=normal to /v1/players. It counts as success only on
        // HTTP 201 with a body that contains an id.
        Header[] header = {new BasicHeader("x-access-token", token), new BasicHeader("Accept", "application/json")};
        String playerUrl = pt2Config.getApiUrl() + API.GET_PLAYER_INFO.url;
        logger.info(String.format("PT2创建会员的url为:%s", playerUrl));
        String respJson = null;

        CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build();
        HttpPost httpPost = new HttpPost(playerUrl);
        httpPost.setHeaders(header);

        CloseableHttpResponse response = null;
        StringEntity stringEntity = null;
        HttpEntity entity = null;
        try {
            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            formParams.add(new BasicNameValuePair(CODE, pt2Config.getAccount(account)));
            formParams.add(new BasicNameValuePair("status", "normal"));
            httpPost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));

            response = httpClient.execute(httpPost);
            entity = response.getEntity();
            respJson = EntityUtils.toString(entity, "UTF-8");
            int statusCode = response.getStatusLine().getStatusCode();
            if (SUCCESS_CODE == statusCode && StringUtils.isNotBlank(respJson)) {
                logger.info(String.format("PT2创建会员%s成功", pt2Config.getAccount(account)));
                Map<String, Object> result = JsonUtil.toMapObject(respJson);
                Object id = result.get("id");
                // A 201 reply without an id is still treated as a failed creation.
                if (id == null) {
                    logger.error(String.format("PT2创建会员出现异常,code为:%s,msg为:%s", result.get(CODE), result.get(MESSAGE)));
                    throw new BusinessException("PT2/PLAYER_NULL", "网络连接超时，请重新访问", null);
                }
                return;
            }
            logger.error(String.format("PT2创建会员出现异常,url为:%s,参数为:%s", playerUrl, JsonUtil.toJson(formParams)));
            throw new BusinessException("PT2/PLAYER_NULL", "网络连接超时，请重新访问", null);
        } catch (Exception ex) {
            logger.error("PT2创建会员出现异常，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * 获取游戏订单信息
     */
    public List<Pt2BetRecordRep> getBetRecord(String token, String playerCode, int offset, Date startDate, Date endDate, boolean finishDate) throws Exception {
        // Queries the report base URL, not the API base URL, one page at a time. offset selects
        // the page start and the page size comes from config.
        Header[] header = {new BasicHeader("x-access-token", token), new BasicHeader("Accept", "application/json")};
        String recordUrl = pt2Config.getReportUrl() + API.GET_BET_RECORD.url;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("offset", offset + ""));
        params.add(new BasicNameValuePair("limit", pt2Config.getLimit() + ""));
        // A blank playerCode leaves the filter out, so the query covers all players.
        if (StringUtils.isNotBlank(playerCode)) {
            params.add(new BasicNameValuePair("playerCode", playerCode));
        }
        // finishDate selects the ts filter, exclusive at both ends, instead of the firstTs filter,
        // inclusive start and exclusive end. Both bounds go through DateUtils.aquireBJToUTC and
        // are formatted by DateUtil.dateToYMDHMS.
        if (finishDate) {
            params.add(new BasicNameValuePair("ts__gt", DateUtil.dateToYMDHMS(DateUtils.aquireBJToUTC(startDate))));
            params.add(new BasicNameValuePair("ts__lt", DateUtil.dateToYMDHMS(DateUtils.aquireBJToUTC(endDate))));
        } else {
            params.add(new BasicNameValuePair("firstTs__gte", DateUtil.dateToYMDHMS(DateUtils.aquireBJToUTC(startDate))));
            params.add(new BasicNameValuePair("firstTs__lt", DateUtil.dateToYMDHMS(DateUtils.aquireBJToUTC(endDate))));
        }
        // The form entity is reused only to URL-encode the pairs into a query string such as
        // offset=0&limit=100&playerCode=abc&firstTs__gte=..., with spaces in the dates escaped.
        recordUrl += "?" + EntityUtils.toString(new UrlEncodedFormEntity(params, Consts.UTF_8));
        logger.info(String.format("PT2获取下注记录url为:%s", recordUrl));
        String respJson = null;
        try {
            respJson = HttpClientUtils.doGet(recordUrl, header);
            if (StringUtils.isEmpty(respJson)) {
                logger.error(String.format("PT2获取下注记录url为:%s", recordUrl));
                throw new BusinessException("PT2/RECORD_NULL", "网络连接超时，请重新访问", null);
            }
            // The body must be a JSON array of records, and it parses into a list of
            // Pt2BetRecordRep.
            List<Pt2BetRecordRep> list = JsonUtil.toObject(respJson, new TypeReference<List<Pt2BetRecordRep>>() {
            });
            return list;
        } catch (Exception ex) {
            logger.error("PT2获取下注记录异常，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * Each constant pairs a label with a path that is appended to apiUrl, or to reportUrl for
     * GET_BET_RECORD. GET_PLAYER_INFO's path serves player lookup, player creation and game launch
     * alike.
     */
    private enum API {
        GET_TOKEN("PT2获取TOKEN", "/v1/login"),

        TRANSFER_IN("玩家充值到PT2账户", "/v1/payments/transfers/in"),
        TRANSFER_OUT("玩家转出PT2金额", "/v1/payments/transfers/out"),

        GET_BET_RECORD("获取PT2所有投注记录", "/v1/history/game"),

        GET_PLAYER_INFO("玩家注册或查询PT2玩家信息", "/v1/players"), ;

        private String name;
        private String url;

        API(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


}
