/*
 * Wraps a remote game platform's HTTP JSON API behind GameApi: account creation, balance lookup,
 * chip transfers with status polling, session clearing, game launch and paged bet-log retrieval.
 * Each call builds a URL from the configured API base, putting values in path segments for GETs or
 * in a JSON body for POST and PUT, and sends it with the merchant headers built once after
 * injection. Each reply is parsed into a map, and a "Code" other than "0" becomes a
 * BusinessException whose code is prefixed "PT/". Balance, transfer and launch first make sure the
 * remote account exists, and launch also clears the player's session before requesting the game.
 * On any exception, each request method logs the raw response and rethrows.
 */
package com.cz.gameplat.live.core.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.config.PtConfig;
import com.cz.gameplat.live.core.utils.HttpClientUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriUtils;

/**
 * PT接口
 */
@Component
public class PtApi implements GameApi {

    private static final Logger logger = LoggerFactory.getLogger(PtApi.class);

    /**
     * Supplies the base URL, merchant identity, product type, currency, language, game page
     * domain, and the remote account name and password derived from each local account.
     */
    @Resource
    private PtConfig ptConfig;

    /**
     * Shared by every request; it stays null until setup runs, so no API method may be called
     * before Spring's post-construct phase.
     */
    private Header[] header;

    @PostConstruct
    public void setup() {
        // Both merchant headers are read from configuration once, so a configuration change after
        // startup does not reach them.
        header = new Header[]{
                new BasicHeader("merchantname", ptConfig.getAgentName()),
                new BasicHeader("merchantcode", ptConfig.getAgentCode()),
        };
    }

    /**
     * 获取PT余额
     *
     * @param account 用户账户名称
     */
    @Override
    public Double getBalance(String account) throws Exception {
        //校验&建立游戏账号
        this.checkOrCreateAccout(account);

        // Resulting path is base/account/getbalance/membercode/{remote
        // account}/producttype/{product type}.
        StringBuilder reqUrl = new StringBuilder();
        reqUrl.append(ptConfig.getApiUrl());
        reqUrl.append("/account/getbalance/membercode/");
        reqUrl.append(ptConfig.getAccount(account));
        reqUrl.append("/producttype/");
        reqUrl.append(ptConfig.getProductType());
        String respJson = null;
        try {
            logger.info("[PT]获取余额，请求URL：" + reqUrl);
            respJson = HttpClientUtils.doGet(reqUrl.toString(), header);
            //解析返回数据包
            Map<String, Object> respondMap = JSON.parseObject(respJson, new TypeReference<Map<String, Object>>() {
            }, new Feature[0]);
            // Code is compared through toString, so a numeric 0 and a string "0" in the reply both
            // count as success.
            if (!"0".equals(respondMap.get("Code").toString())) {
                throw new BusinessException("PT/" + respondMap.get("Code").toString(), respondMap.get("Message").toString(), null);
            }
            // Balance is read through toString, so a numeric or string value both parse; for
            // example, 12.5 gives 12.5.
            return Double.valueOf(respondMap.get("Balance").toString());
        } catch (Exception ex) {
            logger.error("[PT]获取余额，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * 清除会话
     *
     * @param account 用户账户名称
     */
    public void killSession(String account) throws Exception {
        // Unlike the balance lookup, this request sends its values in a JSON body over PUT rather
        // than in the path.
        String apiUrl = new String(ptConfig.getApiUrl() + "/player/killsession");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("membercode", ptConfig.getAccount(account));
        params.put("producttype", ptConfig.getProductType());

        String respJson = null;
        try {
            logger.info("[PT]清除玩家回话信息，请求URL：" + params);
            respJson = HttpClientUtils.doPut(apiUrl, JSON.toJSON(params).toString(), header);
            //解析返回数据包
            Map<String, Object> respondMap = JSON.parseObject(respJson, new TypeReference<Map<String, Object>>() {
            }, new Feature[0]);

            if (!"0".equals(respondMap.get("Code").toString())) {
                throw new BusinessException("PT/" + respondMap.get("Code").toString(), respondMap.get("Message").toString(), null);
            }
        } catch (Exception ex) {
            logger.error("[PT]清除玩家回话信息，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * 转账
     *
     * @param account 用户账户
     * @param amount  金额
     * @param orderNo 订单号
     */
    @Override
    public boolean transfer(String account, Double amount, String orderNo) throws Exception {
        //校验&建立游戏账号
        this.checkOrCreateAccout(account);

        // Creates a transfer on the platform, keyed by the caller's order number so that its
        // status can be polled later.
        String apiUrl = new String(ptConfig.getApiUrl() + "/chip/createtransaction");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("membercode", ptConfig.getAccount(account));
        // toPlainString keeps the amount out of scientific notation: 1.0E7 becomes BigDecimal
        // 1.0E7 and is sent as "10000000".
        params.put("amount", BigDecimal.valueOf(amount).toPlainString());
        // The same order number is later passed to checkTransation, so it has to identify this
        // single transfer.
        params.put("externaltransactionid", orderNo);
        params.put("producttype", ptConfig.getProductType());

        String respJson = null;
        try {
            logger.info("[PT]玩家转账，请求URL：" + params);
            respJson = HttpClientUtils.doPost(apiUrl, JSON.toJSON(params).toString(), header);
            //解析返回数据包
            Map<String, Object> respondMap = JSON.parseObject(respJson, new TypeReference<Map<String, Object>>() {
            }, new Feature[0]);
            //建立连接但接口未拿到最终结果
            if ("407".equals(respondMap.get("Code").toString())) {
                // Code 407 means the call connected but no final result arrived yet; after one
                // second the status is polled, and any failure from the poll propagates out of
                // transfer.
                Thread.sleep(1000);
                this.checkTransation(account, orderNo);
            }
            //系统异常，建立连接失败或者数据包错误
            if (!"0".equals(respondMap.get("Code").toString()) && !"407".equals(respondMap.get("Code").toString())) {
                // Any code other than 0 or 407 fails with the platform's own message.
                throw new BusinessException("PT/" + respondMap.get("Code").toString(), respondMap.get("Message").toString(), null);
            }
            //业务错误，接口拿到结果但结果是失败的
            if ("0".equals(respondMap.get("Code").toString()) && "Declined".equals(respondMap.get("Status").toString())) {
                // Code 0 with Status "Declined" means the platform rejected the transfer.
                throw new BusinessException("PT/" + respondMap.get("Code").toString(), "转账失败", null);
            }
            //业务处理中，接口拿到结果但结果是处理中的
            if ("0".equals(respondMap.get("Code").toString()) && "Processed".equals(respondMap.get("Status").toString())) {
                // Code 0 with Status "Processed" triggers the same delayed poll as code 407.
                Thread.sleep(1000);
                this.checkTransation(account, orderNo);
            }
        } catch (Exception ex) {
            logger.error("[PT]玩家转账，响应数据：" + respJson);
            throw ex;
        }
        // true is returned whenever nothing was thrown, which includes code 0 with any other
        // status and a 407 or "Processed" reply whose poll finished without an exception.
        return true;
    }

    /**
     * 查询转账订单
     *
     * @param account 用户账户
     * @param orderNo 订单号
     */
    public boolean checkTransation(String account, String orderNo) throws Exception {
        // Starts the attempt counter at 1 for the bounded polling below.
        return this.checkTransation(account, orderNo, 1);
    }

    /**
     * Polls by recursion: postCount 1, 2 and 3 each wait one second and try again, and a
     * still-pending reply at postCount 4 throws "转账处理中", so at most four status requests are made
     * per call.
     */
    private boolean checkTransation(String account, String orderNo, int postCount) throws Exception {
        StringBuilder apiUrl = new StringBuilder(ptConfig.getApiUrl());
        apiUrl.append("/chip/checktransaction/membercode/");
        apiUrl.append(ptConfig.getAccount(account));
        apiUrl.append("/externaltransactionid/");
        apiUrl.append(orderNo);
        apiUrl.append("/producttype/");
        apiUrl.append(ptConfig.getProductType());

        String respJson = null;
        try {
            logger.info("[PT]注单列表，请求URL：" + apiUrl);
            respJson = HttpClientUtils.doGet(apiUrl.toString(), header);
            //解析返回数据包
            Map<String, Object> respondMap = JSON.parseObject(respJson, new TypeReference<Map<String, Object>>() {
            }, new Feature[0]);
            //建立连接但接口未拿到最终结果
            if ("407".equals(respondMap.get("Code").toString())) {
                // A pending reply is given up only after the counter passes 3.
                if (postCount > 3) {
                    throw new BusinessException("PT/" + respondMap.get("Code").toString(), "转账处理中", null);
                }
                Thread.sleep(1000);
                // Any exception from the deeper attempt propagates; once it returns, this frame's
                // remaining checks see its own pending reply, match none of the failing branches,
                // and return true.
                this.checkTransation(account, orderNo, postCount + 1);
            }
            //系统异常，建立连接失败或者数据包错误
            if (!"0".equals(respondMap.get("Code").toString()) && !"407".equals(respondMap.get("Code").toString())) {
                // Any code other than 0 or 407 fails with the platform's message, as in transfer.
                throw new BusinessException("PT/" + respondMap.get("Code").toString(), respondMap.get("Message").toString(), null);
            }
            //业务错误，接口拿到结果但结果是失败的
            if ("0".equals(respondMap.get("Code").toString()) && "Declined".equals(respondMap.get("Status").toString())) {
                throw new BusinessException("PT/" + respondMap.get("Code").toString(), "转账失败", null);
            }
            //业务处理中，接口拿到结果但结果是处理中的
            if ("0".equals(respondMap.get("Code").toString()) && "Processed".equals(respondMap.get("Status").toString())) {
                // "Processed" shares the retry limit and delay of code 407.
                if (postCount > 3) {
                    throw new BusinessException("PT/" + respondMap.get("Code").toString(), "转账处理中", null);
                }
                Thread.sleep(1000);
                this.checkTransation(account, orderNo, postCount + 1);
            }
        } catch (Exception ex) {
            logger.error("[PT]注单列表，响应数据：" + respJson);
            throw ex;
        }
        return true;
    }

    @Override
    public String free() throws Exception {
        // Trial play is not offered for this platform; every call fails.
        throw new Exception("[PT]不可以试玩！");
    }

    /**
     * 会员进入PT，并获取跳转URL
     *
     * @param account  用户账户
     * @param gameType 游戏代码
     * @param ip       用户IP
     */
    @Override
    public String play(String account, String gameType, String ip, Boolean isMobile, String baseUrl) throws Exception {
        //校验&建立游戏账号
        this.checkOrCreateAccout(account);

        //登录前清除玩家回话数据
        this.killSession(account);

        // Launch runs only after account creation and session clearing have succeeded, because
        // either one throws on failure.
        String apiUrl = new String(ptConfig.getApiUrl() + "/game/launchgame");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("membercode", ptConfig.getAccount(account));
        params.put("gamecode", gameType);
        params.put("langauge", ptConfig.getLang());
        params.put("ipaddress", ip);
        params.put("producttype", ptConfig.getProductType());

        String respJson = null;
        try {
            logger.info("[PT]玩家登录，请求URL：" + params);
            respJson = HttpClientUtils.doPost(apiUrl, JSON.toJSON(params).toString(), header);
            //解析返回数据包
            Map<String, Object> respondMap = JSON.parseObject(respJson, new TypeReference<Map<String, Object>>() {
            }, new Feature[0]);

            // Only the code is checked; the rest of the launch reply is not used to build the
            // result.
            if (!"0".equals(respondMap.get("Code").toString())) {
                throw new BusinessException("PT/" + respondMap.get("Code").toString(), respondMap.get("Message").toString(), null);
            }

            // The returned page is built from the remote credentials, and not from the launch
            // response, so it may be null when either credential is empty.
            return this.getFormHtml(ptConfig.getAccount(account), ptConfig.getPassword(account), gameType, isMobile);
        } catch (Exception ex) {
            logger.error("[PT]玩家登录，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * 判断游戏是否开启
     */
    @Override
    public void isOpen() throws Exception {
        // Throws when the platform is switched off in configuration and returns quietly when it is
        // on.
        if (!ptConfig.isOpen()) {
            throw new BusinessException("PT/NOT-SUPPORT", "游戏未接入", null);
        }
    }

    /**
     * 创建游戏账号
     *
     * @param account 用户账户名称
     */
    public void checkOrCreateAccout(String account) throws Exception {
        // Used as a check-or-create step before other calls, because an existing account is
        // treated as success rather than as an error.
        String apiUrl = new String(ptConfig.getApiUrl() + "/player/createplayer");

        logger.info("[PT]检测并创建游戏账号，请求URL：" + apiUrl);

        Map<String, String> params = new HashMap<String, String>();
        params.put("membercode", ptConfig.getAccount(account));
        params.put("password", ptConfig.getPassword(account));
        params.put("currency", ptConfig.getCurrency());

        String respJson = null;

        try {
            //日志中不输出密码
            Map<String, String> logParams = new HashMap<String, String>(params);
            // Masks a copy of the map, so the request itself still carries the real password.
            logParams.put("password", "******");
            logger.info("[PT]检测并创建游戏账号，请求params：" + logParams);
            respJson = HttpClientUtils.doPost(apiUrl, JSON.toJSON(params).toString(), header);
            //解析返回数据包
            Map<String, Object> respondMap = JSON.parseObject(respJson, new TypeReference<Map<String, Object>>() {
            }, new Feature[0]);

            //54：平台侧已存在此账号时返回代码54；
            if (!"0".equals(respondMap.get("Code").toString()) && !"54".equals(respondMap.get("Code").toString())) {
                // Codes 0 (created) and 54 (already exists) both pass; any other code fails.
                throw new BusinessException("PT/" + respondMap.get("Code").toString(), respondMap.get("Message").toString(), null);
            }
        } catch (Exception ex) {
            logger.error("[PT]检测并创建游戏账号，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * 查询注单
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param page      页码
     * @param pageSize  单页大小
     * @param postCount 第几次请求
     */
    public Map<String, Object> transactionFeed(String startTime, String endTime, int postCount, Integer page, Integer pageSize) throws Exception {
        // Fetches one page of bet records between two time strings, which are URL-encoded because
        // they are placed in path segments.
        StringBuilder apiUrl = new StringBuilder(ptConfig.getApiUrl());
        apiUrl.append("/report/getbetlog/startdate/");
        apiUrl.append(UriUtils.encode(startTime, "UTF-8"));
        apiUrl.append("/enddate/");
        apiUrl.append(UriUtils.encode(endTime, "UTF-8"));
        apiUrl.append("/page/");
        apiUrl.append(page);
        apiUrl.append("/pagesize/");
        apiUrl.append(pageSize);
        apiUrl.append("/producttype/");
        apiUrl.append(ptConfig.getProductType());
        apiUrl.append("/currency/");
        apiUrl.append(ptConfig.getCurrency());

        logger.info("[PT]注单列表，请求URL：" + apiUrl);
        String respJson = null;
        try {
            respJson = HttpClientUtils.doGet(apiUrl.toString(), header);

            //解析返回数据包
            Map<String, Object> respondMap = JSON.parseObject(respJson, new TypeReference<Map<String, Object>>() {
            }, new Feature[0]);
            // On success the whole reply map is returned, and the caller reads the page data from
            // it.
            if ("0".equals(respondMap.get("Code").toString())) {
                return respondMap;
            }
            logger.info("[PT]注单列表，响应数据：" + respJson);
            // The caller chooses the starting postCount; starting at 1 gives up to four requests
            // with 5-second pauses between them, and the fourth failure throws the platform's
            // message.
            if (postCount > 3) {
                throw new BusinessException("PT/" + respondMap.get("Code").toString(), respondMap.get("Message").toString(), null);
            }
            //间隔5秒后重试
            Thread.sleep(1000 * 5);

            // Retries with the same window and page, moving only the attempt counter.
            return transactionFeed(startTime, endTime, postCount + 1, page, pageSize);
        } catch (Exception ex) {
            logger.error("[PT]注单列表，响应数据：" + respJson);
            throw ex;
        }
    }


    /**
     * Builds a script that redirects the browser to the game domain's load page, the mobile or
     * desktop variant, with language, game code, user name and password as encoded query
     * parameters; if either credential is empty it returns null.
     */
    protected String getFormHtml(String userName, String passWord, String type, Boolean isMobile) throws Exception {
        if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(passWord)) {
            String domain = ptConfig.getGameUrl();
            StringBuilder sb = new StringBuilder();
            sb.append("<script type=\"text/javascript\">");
            sb.append("window.location.href = \"" + domain + "/page/");
            if (isMobile) {
                sb.append("ptMobileLoad.html");
            } else {
                sb.append("ptLoad.html");
            }
            // The password is encoded once and kept, so that exactly this substring can be masked
            // in the log line below.
            String encodedPassWord = UriUtils.encode(passWord, "UTF-8");
            sb.append("?language=" + ptConfig.getLang() + "&game=" + UriUtils.encode(String.valueOf(type), "UTF-8") + "&userName=" + UriUtils.encode(userName, "UTF-8") + "&passWord=" + encodedPassWord + "\";");
            sb.append("</script>");
            //日志中不输出密码
            logger.info("[PT]游戏请求URL：" + sb.toString().replace("&passWord=" + encodedPassWord, "&passWord=******"));
            return sb.toString();
        }
        // When the user name or password is empty, play passes this null back to its caller.
        return null;
    }

}
