/*
 * Calls a GG game service over HTTP GET to create accounts, read balances, move credit, open a
 * game session and fetch bet records. Every request builds a plain parameter string of key=value
 * pairs joined by a fixed separator, then buildRequestUrl encrypts it with DES and signs it with
 * MD5. getBalance, transfer and play each call createOrCheckAccount first, so the remote account
 * exists before the main request is sent. Each response is parsed into GgRespBody, and any code
 * other than 0 becomes a BusinessException; on any exception the raw response is logged and the
 * exception is rethrown. The shared header is built in setup, after injection and before any
 * request.
 */
package com.cz.gameplat.live.core.api;

import com.alibaba.fastjson.JSON;
import com.cz.framework.NumUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.gg.GgBetRecordRep;
import com.cz.gameplat.live.core.api.gg.GgRespBody;
import com.cz.gameplat.live.core.config.GgConfig;
import com.cz.gameplat.live.core.utils.EncryptUtils;
import com.cz.gameplat.live.core.utils.HttpClientUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * GG游戏接口
 */
@Component
public class GgApi implements GameApi {

    private static final Logger logger = LoggerFactory.getLogger(GgApi.class);

    /**
     * Transfer direction values; transfer picks one from the sign of the amount.
     */
    private static final String TRANSFER_IN = "IN";
    private static final String TRANSFER_OUT = "OUT";
    /**
     * Compared with SUCCESS_CODE.equals(code), so a missing (null) code in the response also
     * counts as failure.
     */
    private static final Integer SUCCESS_CODE = 0;
    private static final boolean TRANSFER_SUCCESS = true;

    @Resource
    private GgConfig ggConfig;
    /**
     * Built once in setup and reused on every request; it is null until setup has run.
     */
    private Header header;

    @PostConstruct
    public void setup() {
        // Every request carries this "GGaming" header, whose value comes from the configured user
        // agent.
        this.header = new BasicHeader("GGaming", ggConfig.getUserAgent());
    }

    @Override
    public Double getBalance(String account) throws Exception {
        // 创建游戏账号或获取账号
        createOrCheckAccount(account);

        // Pairs are joined by the Java literal "/\\\\/", which is the four characters /\\/ at
        // runtime.
        StringBuilder params = new StringBuilder();
        params.append("cagent=").append(ggConfig.getCagent());
        params.append("/\\\\/");
        params.append("loginname=").append(ggConfig.getAccount(account));
        params.append("/\\\\/");
        params.append("password=").append(ggConfig.getPassword(account));
        params.append("/\\\\/");
        // The method value is the only part that differs between the operations: gb here, and tc,
        // fw, ca, br or hbr in the other methods.
        params.append("method=").append("gb");
        params.append("/\\\\/");
        params.append("cur=").append(ggConfig.getCur());

        String reqUrl = this.buildRequestUrl(ggConfig.getApiUrl(), params.toString());
        // Declared outside the try so the catch can log whatever arrived; it is still null if the
        // GET itself failed.
        String resp = null;
        try {
            logger.info("[GG]获取余额，请求URL：" + reqUrl);
            resp = HttpClientUtils.doGet(reqUrl, new Header[]{header});

            GgRespBody respBody = JSON.parseObject(resp, GgRespBody.class);
            Integer code = respBody.getCode();
            if (!SUCCESS_CODE.equals(code)) {
                // The error code is "GG/" plus the remote code, for example "GG/5"; a null code
                // gives "GG/null".
                throw new BusinessException("GG/" + code, respBody.getMsg(), null);
            }

            return respBody.getBalance();
        } catch (Exception ex) {
            logger.error("[GG]获取余额，响应数据：" + resp);
            throw ex;
        }
    }

    @Override
    public boolean transfer(String account, Double amount, String orderNo) throws Exception {
        // 创建游戏账号或获取账号
        createOrCheckAccount(account);
        // The agent code is put in front of the bill number, so agent "AB" and order "123" send
        // billno "AB123", and the remote side never sees the bare order number.
        orderNo = ggConfig.getCagent() + orderNo;

        StringBuilder params = new StringBuilder();
        params.append("cagent=").append(ggConfig.getCagent());
        params.append("/\\\\/");
        params.append("loginname=").append(ggConfig.getAccount(account));
        params.append("/\\\\/");
        params.append("password=").append(ggConfig.getPassword(account));
        params.append("/\\\\/");
        params.append("method=").append("tc");
        params.append("/\\\\/");
        params.append("billno=").append(orderNo);
        params.append("/\\\\/");
        // Only a positive amount means IN; zero or a negative amount means OUT.
        params.append("type=").append(amount.compareTo(0D) > 0 ? TRANSFER_IN : TRANSFER_OUT);
        params.append("/\\\\/");
        // The sign is dropped and toPlainString avoids exponent form, so -50.0 sends OUT with
        // credit "50.0", and 1.0E7 sends "10000000".
        params.append("credit=").append(BigDecimal.valueOf(Math.abs(amount.doubleValue())).toPlainString());
        params.append("/\\\\/");
        params.append("cur=").append(ggConfig.getCur());
        params.append("/\\\\/");
        // The loopback address is always sent as the client ip for transfers.
        params.append("ip=").append("127.0.0.1");

        String reqUrl = this.buildRequestUrl(ggConfig.getApiUrl(), params.toString());
        String resp = null;
        try {
            logger.info("[GG]转账确认，请求URL：" + reqUrl);
            resp = HttpClientUtils.doGet(reqUrl, new Header[]{header});

            GgRespBody respBody = JSON.parseObject(resp, GgRespBody.class);
            Integer code = respBody.getCode();
            if (!SUCCESS_CODE.equals(code)) {
                throw new BusinessException("GG/" + code, respBody.getMsg(), null);
            }

            // Success returns true; every failure throws instead, so this method never returns
            // false.
            return true;
        } catch (Exception ex) {
            logger.error("[GG]转账确认，响应数据：" + resp);
            throw ex;
        }
    }

    @Override
    public String free() throws Exception {
        // Trial play is not offered, so this always throws.
        throw new Exception("[AG]不可以试玩！");
    }

    @Override
    public String play(String account, String gameType, String ip, Boolean isMobile, String baseUrl) throws Exception {
        // 创建游戏账号或获取账号
        createOrCheckAccount(account);

        StringBuilder params = new StringBuilder();
        params.append("cagent=").append(ggConfig.getCagent());
        params.append("/\\\\/");
        params.append("loginname=").append(ggConfig.getAccount(account));
        params.append("/\\\\/");
        params.append("password=").append(ggConfig.getPassword(account));
        params.append("/\\\\/");
        params.append("method=").append("fw");
        params.append("/\\\\/");
        // The session id is the agent code followed by the value of NumUtil.buildRandom(13).
        params.append("sid=").append(ggConfig.getCagent() + NumUtil.buildRandom(13));
        params.append("/\\\\/");
        params.append("lang=").append(ggConfig.getLongs());
        params.append("/\\\\/");
        // Caller-supplied values go through paramValue, because a separator inside a value would
        // split it into extra pairs; a null passes through and StringBuilder appends it as "null".
        params.append("gametype=").append(paramValue(gameType));
        params.append("/\\\\/");
        params.append("ip=").append(paramValue(ip));
        params.append("/\\\\/");
        // ishttps is always sent as 0.
        params.append("ishttps=").append("0");

        String reqUrl = this.buildRequestUrl(ggConfig.getApiUrl(), params.toString());
        String resp = null;
        try {
            logger.info("[GG]登录游戏，请求URL：" + reqUrl);
            resp = HttpClientUtils.doGet(reqUrl, new Header[]{header});

            GgRespBody respBody = JSON.parseObject(resp, GgRespBody.class);
            Integer code = respBody.getCode();
            if (!SUCCESS_CODE.equals(code)) {
                throw new BusinessException("GG/" + code, respBody.getMsg(), null);
            }

            // The returned URL comes from the response body and is handed to the caller unchanged.
            return respBody.getUrl();
        } catch (Exception ex) {
            logger.error("[GG]登录游戏，响应数据：" + resp);
            throw ex;
        }
    }

    /**
     * Runs before each account operation, so a failure here throws before the caller's own request
     * is built.
     */
    public void createOrCheckAccount(String account) throws Exception {
        StringBuilder params = new StringBuilder();
        params.append("cagent=").append(ggConfig.getCagent());
        params.append("/\\\\/");
        params.append("loginname=").append(ggConfig.getAccount(account));
        params.append("/\\\\/");
        params.append("password=").append(ggConfig.getPassword(account));
        params.append("/\\\\/");
        params.append("method=").append("ca");
        params.append("/\\\\/");
        // The account type comes from config, so it is the same for every player.
        params.append("actype=").append(ggConfig.getAcType());
        params.append("/\\\\/");
        params.append("cur=").append(ggConfig.getCur());

        String reqUrl = this.buildRequestUrl(ggConfig.getApiUrl(), params.toString());
        String resp = null;
        try {
            logger.info("[GG]检测并创建游戏账号，请求URL：" + reqUrl);
            resp = HttpClientUtils.doGet(reqUrl, new Header[]{header});

            GgRespBody respBody = JSON.parseObject(resp, GgRespBody.class);
            Integer code = respBody.getCode();
            if (!SUCCESS_CODE.equals(code)) {
                throw new BusinessException("GG/" + code, respBody.getMsg(), null);
            }
        } catch (Exception ex) {
            logger.error("[GG]检测并创建游戏账号，响应数据：" + resp);
            throw ex;
        }
    }

    /**
     * 获取投注记录
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param flag true使用br方法，false使用hbr方法
     */
    public List<GgBetRecordRep> betRecordReport2(String startDate, String endDate, Boolean flag) throws Exception {
        // No loginname or password is sent, so the query runs for the whole agent and not for one
        // player.
        StringBuilder params = new StringBuilder();
        params.append("cagent=").append(ggConfig.getCagent());
        params.append("/\\\\/");
        params.append("startdate=").append(startDate);
        params.append("/\\\\/");
        params.append("enddate=").append(endDate);
        // flag true selects br and false selects hbr; the rest of the string is the same.
        if (flag) {
            params.append("/\\\\/");
            params.append("method=").append("br");
        } else {
            params.append("/\\\\/");
            params.append("method=").append("hbr");
        }

        // Bet records go to betUrl, while every other request uses apiUrl.
        String reqUrl = this.buildRequestUrl(ggConfig.getBetUrl(), params.toString());
        String resp = null;
        try {
            logger.info("[GG]获取投注记录，请求URL：" + reqUrl);
            resp = HttpClientUtils.doGet(reqUrl, new Header[]{header});

            GgRespBody respBody = JSON.parseObject(resp, GgRespBody.class);
            Integer code = respBody.getCode();
            if (!SUCCESS_CODE.equals(code)) {
                throw new BusinessException("GG/" + code, respBody.getMsg(), null);
            }

            // The list comes straight from the response body.
            return respBody.getRecordList();
        } catch (Exception ex) {
            logger.error("[GG]获取投注记录，响应数据：" + resp);
            throw ex;
        }
    }

    /**
     * 校验参数值不包含参数分隔符
     */
    private static String paramValue(String value) {
        // The check runs on the plain value before encryption, because the separator only matters
        // inside the unencrypted string.
        if (value != null && value.contains("/\\\\/")) {
            throw new IllegalArgumentException("Invalid parameter value");
        }
        return value;
    }

    /**
     * 生成GG访问URL
     * @param host 请求路径
     * @param params URL参数串（未加密）
     */
    private String buildRequestUrl(String host, String params) throws Exception {
        // DES加密参数串
        params = EncryptUtils.desEncrypt(params, ggConfig.getDesKey());

        // MD5签名（Data=params+MD5私钥）
        String key = EncryptUtils.get32bitMD5(params + ggConfig.getMd5Key());

        // The URL becomes host?params=<DES output>&key=<MD5 of DES output plus md5Key>; the
        // signature covers the encrypted text, not the plain pairs, and both values are appended
        // as returned with no further encoding.
        StringBuilder reqUrl = new StringBuilder();
        reqUrl.append(host);
        reqUrl.append("?params=").append(params);
        reqUrl.append("&key=").append(key);

        return reqUrl.toString();
    }

    @Override
    public void isOpen() throws Exception {
        // When config marks the game closed, this throws GG/NOT-SUPPORT and returns nothing
        // otherwise.
        if (!ggConfig.isOpen()) {
            throw new BusinessException("GG/NOT-SUPPORT", "游戏未接入", null);
        }
    }
}
