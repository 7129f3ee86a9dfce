/*
 * Connects to the M8 game service through GET requests on `/api.aspx`. Each URL carries the API
 * key as `secret`, an `action` and the `agent`, and the reply is XML parsed into `M8RespBody` (or
 * `M8RespBody2` for bet records), where errcode "0" means success. When a balance or login request
 * gets errcode -8, the code calls `checkAndCreateMember`; balance then reports 0 and login is
 * repeated. Bet records are read with `fetch` and acknowledged by id with `mark_fetched`. URLs are
 * logged through `toLogUrl`, which masks the key.
 */
package com.cz.gameplat.live.core.api;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.m8.bean.M8BetRecordRep;
import com.cz.gameplat.live.core.api.m8.bean.M8Login;
import com.cz.gameplat.live.core.api.m8.bean.M8LoginParam;
import com.cz.gameplat.live.core.api.m8.bean.M8RespBody;
import com.cz.gameplat.live.core.api.m8.bean.M8RespBody2;
import com.cz.gameplat.live.core.config.M8Config;
import com.cz.gameplat.live.core.utils.HttpClientUtils;
import com.cz.gameplat.live.core.utils.XmlUtils;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>
 * M8api
 * </p>
 */
@Component
public class M8Api implements GameApi {
    private static final Logger logger = LoggerFactory.getLogger(M8Api.class);

    private static final String ACTION_DEPOSIT = "deposit";
    private static final String ACTION_WITHDRAW = "withdraw";


    /**
     * Spring injects this config. It supplies the API URL, key, agent, per-account username, site
     * host, language, account type and the open flag.
     */
    @Resource
    private M8Config m8config;

    /**
     * 查询用户余额
     */
    @Override
    public Double getBalance(String account) throws Exception {
        StringBuilder url = new StringBuilder();

        url.append(m8config.getApiUrl());
        url.append("/api.aspx?secret=");
        url.append(m8config.getApiKey());
        url.append("&action=balance");
        url.append("&agent=").append(m8config.getAgent());
        url.append("&username=").append(m8config.getAccount(account));

        String resp = null;
        try {
            logger.info("[M8]获取余额，请求URL：" + toLogUrl(url));
            resp = HttpClientUtils.doGet(url.toString(), null);
            M8RespBody respBody = XmlUtils.xmlStr2Object(resp, M8RespBody.class);
            String errcode = respBody.getErrcode();
            if ("0".equals(errcode)) {
                // The `result` text is parsed with `Double.valueOf` exactly as sent, without
                // rounding.
                return Double.valueOf(respBody.getResult());
            } else if ("-8".equals(errcode)){
                // The member is created and reported with a balance of 0; the balance is not
                // queried again.
                checkAndCreateMember(account);
                return 0D;
            } else {
                throw new BusinessException("M8/" + errcode, respBody.getErrtext(), null);
            }
        } catch (Exception ex) {
            logger.error("[M8]获取余额，响应数据：" + resp);
            throw ex;
        }
    }

    /**
     * 转账
     *
     * @param orderNo 转账流水号
     */
    @Override
    public boolean transfer(String account, Double amount, String orderNo) throws Exception  {
        StringBuilder url = new StringBuilder();

        url.append(m8config.getApiUrl());
        url.append("/api.aspx?secret=");
        url.append(m8config.getApiKey());
        url.append("&action=");
        // Only a strictly positive amount is a deposit, and the sign is dropped from the amount.
        // For example, -20.5 becomes `action=withdraw&amount=20.5`.
        url.append(amount.compareTo(0D) > 0 ? ACTION_DEPOSIT : ACTION_WITHDRAW);
        url.append("&agent=").append(m8config.getAgent());
        url.append("&username=").append(m8config.getAccount(account));
        // The caller's order number goes out as `serial`.
        url.append("&serial=").append(orderNo);
        url.append("&amount=").append(BigDecimal.valueOf(Math.abs(amount)).toPlainString());

        String resp = null;
        try {
            logger.info("[M8]转账，请求URL：" + toLogUrl(url));
            resp = HttpClientUtils.doGet(url.toString(), null);
            M8RespBody respBody = XmlUtils.xmlStr2Object(resp, M8RespBody.class);
            String errcode = respBody.getErrcode();
            if ("0".equals(errcode)) {
                return true;
            } else {
                throw new BusinessException("M8/" + errcode, respBody.getErrtext(), null);
            }
        } catch (Exception ex) {
            logger.error("[M8]转账，响应数据：" + resp);
            // There is no reference lookup on failure: network errors and nonzero errcodes both
            // reach the caller.
            throw ex;
        }
    }

    /**
     * M8不支持试玩
     */
    @Override
    public String free() throws Exception {
        throw new Exception("[M8]不可以试玩！");
    }

    /**
     * 登录游戏
     */
    @Override
    public String play(String account, String gameType, String ip, Boolean isMobile, String baseUrl) throws Exception {
        StringBuilder url = new StringBuilder();

        url.append(m8config.getApiUrl());
        url.append("/api.aspx?secret=");
        url.append(m8config.getApiKey());
        url.append("&action=login");
        url.append("&agent=").append(m8config.getAgent());
        url.append("&username=").append(m8config.getAccount(account));
        // `host` tells the provider which site host to use for the launch, with a mobile variant
        // when `isMobile` is true.
        url.append("&host=");
        //拼装手机端域名
        if (isMobile) {
            String s = m8config.getOrgHost();
            // "mobi" is inserted before the first dot, so "abc.site" becomes "abcmobi.site". A
            // host with no dot makes `substring(0, -1)` throw `StringIndexOutOfBoundsException`,
            // and a null `isMobile` fails on unboxing.
            url.append(s.substring(0, s.indexOf(".")) + "mobi" + s.substring(s.indexOf("."), s.length()));
        } else {
            url.append(m8config.getOrgHost());
        }
        url.append("&lang=").append(m8config.getLang());
        url.append("&accType=").append(m8config.getAccType());

        String resp = null;
        try {
            logger.info("[M8]登录游戏，请求URL：" + toLogUrl(url));
            resp = HttpClientUtils.doGet(url.toString(), null);
            // The full reply is logged at info because `buildGameUrl` builds the link from it.
            logger.info("[M8]登录游戏，响应数据：" + resp);
            M8RespBody respBody = XmlUtils.xmlStr2Object(resp, M8RespBody.class);
            String errcode = respBody.getErrcode();
            if ("0".equals(errcode)) {
                // The raw reply string is passed on, not the parsed body, because `buildGameUrl`
                // parses the `<login>` element itself.
                return buildGameUrl(resp);
            } else if("-8".equals(errcode)) {
                checkAndCreateMember(account);
                // After the member is created the call is repeated with the same isMobile, so the
                // retried link uses the same host.
                return play(account, gameType, null, isMobile, baseUrl);
            } else {
                throw new BusinessException("M8/" + errcode, respBody.getErrtext(), null);
            }
        } catch (Exception ex) {
            logger.error("[M8]登录游戏，响应数据：" + resp);
            throw ex;
        }
    }

    /**
     * Returns normally when M8 is enabled in config; otherwise throws `BusinessException` with
     * code `M8/NOT-SUPPORT`.
     */
    @Override
    public void isOpen() throws Exception {
        if (!this.m8config.isOpen()) {
            throw new BusinessException("M8/NOT-SUPPORT", "游戏未接入", null);
        }
    }

    /**
     * 查询投注记录
     */
    public List<M8BetRecordRep> getBetRecord() throws Exception {
        StringBuilder url = new StringBuilder();

        url.append(m8config.getApiUrl());
        url.append("/api.aspx?secret=");
        url.append(m8config.getApiKey());
        // The fetch sends no username or position, only the key and agent.
        url.append("&action=fetch");
        url.append("&agent=").append(m8config.getAgent());

        String resp = null;
        try {
            logger.info("[M8]获取投注记录，请求URL：" + toLogUrl(url));
            resp = HttpClientUtils.doGet(url.toString(), null);
            // A raw '&' in the reply breaks XML parsing, so each one is written as the numeric
            // entity &#38; first.
            if (StringUtils.isNotBlank(resp) && resp.indexOf("&") != -1) resp = resp.replaceAll("&","&#38;");
            M8RespBody2 respBody = XmlUtils.xmlStr2Object(resp, M8RespBody2.class);
            // The list returned is whatever `M8RespBody2.getResult()` holds after parsing.
            return respBody.getResult();
        } catch (Exception ex) {
            logger.error("[M8]获取投注记录，响应数据：" + resp);
            throw ex;
        }
    }

    /**
     * 标记投注记录
     */
    public void markFetch(List<Long> ids) throws Exception {
        // Builds a comma list: ids [5, 9] give "5,9," and the trailing comma is then cut to "5,9".
        // An empty list makes `substring(0, -1)` throw before any request, and a null list throws
        // `NullPointerException`.
        String idsTmp = "";
        for (Long id : ids) {
            idsTmp += id + ",";
        }
        idsTmp = idsTmp.substring(0, idsTmp.length() - 1);

        StringBuilder url = new StringBuilder();
        url.append(m8config.getApiUrl());
        url.append("/api.aspx?secret=");
        url.append(m8config.getApiKey());
        url.append("&action=mark_fetched");
        url.append("&agent=").append(m8config.getAgent());
        url.append("&fetch_ids=").append(idsTmp);

        String resp = null;
        try {
            logger.info("[M8]标记投注记录，请求URL：" + toLogUrl(url));
            resp = HttpClientUtils.doGet(url.toString(), null);
            M8RespBody respBody = XmlUtils.xmlStr2Object(resp, M8RespBody.class);
            // Any errcode other than "0" means the marking was rejected, and it is raised as
            // `M8/<errcode>`.
            if (!"0".equals(respBody.getErrcode())) {
                throw new BusinessException("M8/" + respBody.getErrcode(), respBody.getErrtext(), null);
            }
        } catch (Exception ex) {
            logger.error("[M8]标记投注记录，响应数据：" + resp);
            throw ex;
        }
    }

    /**
     * 创建会员
     */
    public void checkAndCreateMember(String account) throws Exception {
        StringBuilder url = new StringBuilder();

        url.append(m8config.getApiUrl());
        url.append("/api.aspx?secret=");
        url.append(m8config.getApiKey());
        url.append("&action=create");
        url.append("&agent=").append(m8config.getAgent());
        url.append("&username=").append(m8config.getAccount(account));

        String resp = null;
        try {
            logger.info("[M8]创建会员，请求URL：" + toLogUrl(url));
            resp = HttpClientUtils.doGet(url.toString(), null);
            M8RespBody respBody = XmlUtils.xmlStr2Object(resp, M8RespBody.class);
            String errcode = respBody.getErrcode();
            // Errcodes "0" and "1" both count as success. Any other code throws, which in turn
            // fails the `getBalance` or `play` call that triggered creation.
            if (!"0".equals(errcode) && !"1".equals(errcode)) {
                throw new BusinessException("M8/" + errcode, respBody.getErrtext(), null);
            }
        } catch (Exception ex) {
            logger.error("[M8]创建会员，响应数据：" + resp);
            throw ex;
        }
    }

    /**
     * 拼装游戏url
     */
    private String buildGameUrl(String resp) throws Exception {
        // Cuts the `<login>` element out of the full reply so it can be parsed on its own. For
        // example, with "<login>" at index 40 and "</login>" at 200 it takes `substring(40, 208)`.
        // A reply without these tags makes `substring` throw.
        String xml = resp.substring(resp.indexOf("<login>"), resp.indexOf("</login>") + "</login>".length());

        M8Login login = XmlUtils.xmlStr2Object(xml, M8Login.class);
        M8LoginParam param = login.getParam();

        StringBuilder gameUrl = new StringBuilder();
        // The link is the login host followed by `us`, `k`, `lang`, `accType` and `r` from the
        // login param, appended unencoded in that order.
        gameUrl.append(login.getHost());
        gameUrl.append("?us=");
        gameUrl.append(param.getUs());
        gameUrl.append("&k=");
        gameUrl.append(param.getK());
        gameUrl.append("&lang=");
        gameUrl.append(param.getLang());
        gameUrl.append("&accType=");
        gameUrl.append(param.getAccType());
        gameUrl.append("&r=");
        gameUrl.append(param.getR());

        logger.info("[M8]登录游戏URL：" + gameUrl.toString());
        return gameUrl.toString();
    }

    /**
     * 生成日志用的请求URL，隐去接口密钥
     */
    private String toLogUrl(StringBuilder url) {
        String text = url.toString();
        String apiKey = m8config.getApiKey();
        // When no key is configured, the URL is logged as it is.
        if (StringUtils.isEmpty(apiKey)) {
            return text;
        }
        // Replaces every occurrence of the `secret=` pair, so the key stays hidden wherever it
        // appears in the URL.
        return text.replace("secret=" + apiKey, "secret=******");
    }
}
