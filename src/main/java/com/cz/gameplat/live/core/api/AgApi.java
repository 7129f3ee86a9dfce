/*
 * Calls the AG game service over HTTP. Each action builds key=value pairs joined by the literal
 * separator /\\/, and buildRequestUrl DES-encrypts that string, signs it with an MD5 over the
 * ciphertext plus a configured key, and appends both to a host and action path. getBalance,
 * transfer and play first call checkOrCreateAccout; the request methods send the URL with one
 * shared User-Agent header and judge the reply by the info field of its XML body. transfer sends a
 * prepare call and a confirm call under one bill number and falls back to an order-status query
 * when anything fails.
 */
package com.cz.gameplat.live.core.api;

import com.cz.framework.NumUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.ag.bean.AgRespBody;
import com.cz.gameplat.live.core.config.AgConfig;
import com.cz.gameplat.live.core.utils.EncryptUtils;
import com.cz.gameplat.live.core.utils.HttpClientUtils;
import com.cz.gameplat.live.core.utils.XmlUtils;

import java.math.BigDecimal;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * AG接口
 *
 */
@Component
public class AgApi implements GameApi {

    private static final Logger logger = LoggerFactory.getLogger(AgApi.class);

    /**
     * doBusiness carries every account and money action on the API host; forwardGame is only used
     * by play, on the GCI host.
     */
    private static final String ACTION_DO_BUSINESS = "/doBusiness.do";
    private static final String ACTION_FORWARD_GAME = "/forwardGame.do";

    /**
     * Sent as the type parameter: a positive amount maps to IN, zero or negative to OUT.
     */
    private static final String TRANSFER_IN = "IN";

    private static final String TRANSFER_OUT = "OUT";

    /**
     * Results of transferCreditConfirm and queryOrderStatus for info "0" versus "1" or "2".
     */
    private static final boolean TRANSFER_STATUS_SUCCESS = true;

    private static final boolean TRANSFER_STATUS_FAILURE = false;

    @Resource
    private AgConfig agConfig;

    /**
     * Set only in setup, so the bean must be initialized by the container before any request is
     * sent.
     */
    private Header header;

    @PostConstruct
    public void setup() {
        // Runs after injection, which this line needs because agConfig supplies the agent string.
        header = new BasicHeader("User-Agent", agConfig.getUserAgent());
    }

    /**
     * 查询游戏帐号余额
     *
     * @param account 游戏帐号
     * @return 余额
     * @throws Exception
     */
    @Override
    public Double getBalance(String account) throws Exception {
        // 检测帐号是否存在，并创建
        this.checkOrCreateAccout(account);

        // Method gb asks for the balance; loginname and password come from agConfig's mapping of
        // the platform account.
        StringBuilder params = new StringBuilder();
        params.append("cagent=");
        params.append(agConfig.getCagent());
        params.append("/\\\\/loginname=");
        params.append(agConfig.getAccount(account));
        params.append("/\\\\/method=");
        params.append("gb/\\\\/actype=");
        params.append(agConfig.getAcType());
        params.append("/\\\\/password=");
        params.append(agConfig.getPassword(account));
        params.append("/\\\\/cur=");
        params.append("CNY");

        String reqUrl = buildRequestUrl(agConfig.getApiUrl(), ACTION_DO_BUSINESS, params.toString());

        String resp = null;
        try {
            logger.info("[AG]获取余额，请求URL：" + reqUrl);
            resp = HttpClientUtils.doGet(reqUrl, new Header[]{header});
            AgRespBody respBody = XmlUtils.xmlStr2Object(resp, AgRespBody.class);
            String info = respBody.getInfo();
            // Any info containing "error" is a failure code; anything else must be numeric,
            // otherwise Double.valueOf throws and the catch below logs and rethrows.
            if (info.indexOf("error") > -1) {
                throw new BusinessException("AG/" + info, respBody.getMsg(), null);
            }
            return Double.valueOf(info);
        } catch (Exception e) {
            // resp is still null here when the HTTP call itself failed.
            logger.error("[AG]获取余额，响应数据：" + resp);
            throw e;
        }
    }

    /**
     * （提、存）款
     * 会员的存取款，采用了一前一后的机制；（一次存取款需要调用2次接口 才能完成）
     * 需要先调用预转账接口；同时使用同一个billno，再调用确认转账；
     *
     * @param account 转帐帐号
     * @param amount  存提金额
     * @param orderNo 转帐订单号
     * @throws Exception
     */
    @Override
    public boolean transfer(String account, Double amount, String orderNo) throws Exception {
        // The cagent prefix makes the billno shared by prepare, confirm and status query; cagent
        // "AB" with order "123" gives "AB123".
        orderNo = agConfig.getCagent() + orderNo;
        try {
            // 检测帐号是否存在，并创建
            this.checkOrCreateAccout(account);

            // 预备转账
            this.prepareTransferCredit(account, amount, orderNo);

            // 转账确认
            return this.transferCreditConfirm(account, amount, orderNo);
        } catch (Exception e) {
            // Any failure, including the account check or a rejected prepare, ends in a status
            // query whose true or false becomes the result; if that query fails too, its exception
            // propagates.
            logger.error("AG transfer:", e);
            return this.queryOrderStatus(orderNo);
        }

    }

    /**
     * 试玩，AG不支持
     *
     * @throws Exception
     */
    @Override
    public String free() throws Exception {
        // AG has no trial mode, so this always throws.
        throw new Exception("[AG]不可以试玩！");
    }

    /**
     * @param account  游戏帐号
     * @param gameType 游戏类型
     * @param ip       用户IP
     * @param isMobile 是否手机端访问
     * @param baseUrl
     * @return 进入游戏的URL
     * @throws Exception
     */
    @Override
    public String play(String account, String gameType, String ip, Boolean isMobile, String baseUrl) throws Exception {
        // 检测帐号是否存在，并创建
        this.checkOrCreateAccout(account);

        StringBuilder params = new StringBuilder();
        params.append("cagent=");
        params.append(agConfig.getCagent());
        params.append("/\\\\/loginname=");
        params.append(agConfig.getAccount(account));
        params.append("/\\\\/actype=");
        params.append(agConfig.getAcType());
        params.append("/\\\\/password=");
        params.append(agConfig.getPassword(account));
        params.append("/\\\\/dm=");
        params.append(agConfig.getDm());
        params.append("/\\\\/sid=");
        // The session id is the cagent followed by NumUtil.buildRandom(13).
        params.append(agConfig.getCagent() + NumUtil.buildRandom(13));
        params.append("/\\\\/lang=1");
        params.append("/\\\\/gameType=");
        params.append(gameType);
        params.append("/\\\\/cur=");
        params.append("CNY");
        // isMobile is unboxed here, so a null value throws NullPointerException.
        if (isMobile) {
            params.append("/\\\\/mh5=y");
        }

        // No request is sent; the signed URL is returned for the caller to open.
        return buildRequestUrl(agConfig.getGciApiUrl(), ACTION_FORWARD_GAME, params.toString());
    }


    /**
     * Method lg checks for the account and creates it if missing; info "0" means it is usable, and
     * any other info becomes a BusinessException coded "AG/" plus the info.
     */
    public void checkOrCreateAccout(String account) throws Exception {
        StringBuilder params = new StringBuilder();

        params.append("cagent=");
        params.append(agConfig.getCagent());
        params.append("/\\\\/loginname=");
        params.append(agConfig.getAccount(account));
        params.append("/\\\\/method=");
        params.append("lg");
        params.append("/\\\\/actype=");
        params.append(agConfig.getAcType());
        params.append("/\\\\/password=");
        params.append(agConfig.getPassword(account));
        params.append("/\\\\/oddtype=");
        params.append("");

        params.append("/\\\\/cur=");
        params.append("CNY");

        String reqUrl = buildRequestUrl(agConfig.getApiUrl(), ACTION_DO_BUSINESS, params.toString());

        String resp = null;
        try {
            logger.info("[AG]检测并创建游戏账号，请求URL：" + reqUrl);
            resp = HttpClientUtils.doGet(reqUrl, new Header[]{header});
            AgRespBody respBody = XmlUtils.xmlStr2Object(resp, AgRespBody.class);
            String info = respBody.getInfo();
            if ("0".equals(info)) {
                return;
            }
            throw new BusinessException("AG/" + info, respBody.getMsg(), null);
        } catch (Exception e) {
            logger.error("[AG]检测并创建游戏账号，响应数据：" + resp);
            throw e;
        }
    }

    /**
     * Method tc reserves the transfer; it must succeed before transferCreditConfirm sends the same
     * billno.
     */
    private void prepareTransferCredit(String account, Double amount, String orderNo) throws Exception {
        StringBuilder params = new StringBuilder();

        params.append("cagent=");
        params.append(agConfig.getCagent());
        params.append("/\\\\/method=");
        params.append("tc");
        params.append("/\\\\/loginname=");
        params.append(agConfig.getAccount(account));
        params.append("/\\\\/billno=");
        params.append(orderNo);
        params.append("/\\\\/type=");
        // 转账方式：金额为正转入游戏平台（IN），否则转出（OUT）
        params.append(amount.compareTo(0D) > 0 ? TRANSFER_IN : TRANSFER_OUT);
        params.append("/\\\\/credit=");
        params.append(BigDecimal.valueOf(Math.abs(amount)).toPlainString());
        params.append("/\\\\/actype=");
        params.append(agConfig.getAcType());
        params.append("/\\\\/password=");
        params.append(agConfig.getPassword(account));
        params.append("/\\\\/cur=");
        params.append("CNY");

        String reqUrl = buildRequestUrl(agConfig.getApiUrl(), ACTION_DO_BUSINESS, params.toString());

        String resp = null;
        try {
            logger.info("[AG]预备转账，请求URL：" + reqUrl);
            resp = HttpClientUtils.doGet(reqUrl, new Header[]{header});
            AgRespBody respBody = XmlUtils.xmlStr2Object(resp, AgRespBody.class);
            String info = respBody.getInfo();
            // Only "0" accepts the reservation; other codes throw, which sends transfer to
            // queryOrderStatus.
            if ("0".equals(info)) {
                return;
            }
            logger.info("AG 额度转换失败:" + reqUrl + ",respBody=" + respBody);
            throw new BusinessException("AG/" + info, respBody.getMsg(), null);
        } catch (Exception e) {
            logger.info("[AG]预备转账，响应数据：" + resp + ",请求URL:" + reqUrl);
            throw e;
        }
    }

    /**
     * Method tcc confirms the reserved bill and must repeat the prepare call's billno, type and
     * credit.
     */
    private boolean transferCreditConfirm(String account, Double amount, String orderNo) throws Exception {
        StringBuilder params = new StringBuilder();

        params.append("cagent=");
        params.append(agConfig.getCagent());
        params.append("/\\\\/loginname=");
        params.append(agConfig.getAccount(account));
        params.append("/\\\\/method=");
        params.append("tcc");
        params.append("/\\\\/billno=");
        params.append(orderNo);
        params.append("/\\\\/type=");
        // 转账方式：金额为正转入游戏平台（IN），否则转出（OUT）
        params.append(amount.compareTo(0D) > 0 ? TRANSFER_IN : TRANSFER_OUT);
        params.append("/\\\\/credit=");
        params.append(BigDecimal.valueOf(Math.abs(amount)).toPlainString());
        params.append("/\\\\/actype=");
        params.append(agConfig.getAcType());
        params.append("/\\\\/flag=1");
        params.append("/\\\\/password=");
        params.append(agConfig.getPassword(account));
        params.append("/\\\\/cur=");
        params.append("CNY");

        String reqUrl = buildRequestUrl(agConfig.getApiUrl(), ACTION_DO_BUSINESS, params.toString());

        String resp = null;
        try {
            logger.info("[AG]转账确认，请求URL：" + reqUrl);
            resp = HttpClientUtils.doGet(reqUrl, new Header[]{header});
            AgRespBody respBody = XmlUtils.xmlStr2Object(resp, AgRespBody.class);
            String info = respBody.getInfo();
            // "0" means the money moved; "1" or "2" mean it did not, and any other code throws,
            // leading transfer to the status query.
            if ("0".equals(info)) {

                return TRANSFER_STATUS_SUCCESS;
            }
            if ("1".equals(info) || "2".equals(info)) {

                return TRANSFER_STATUS_FAILURE;
            }


            throw new BusinessException("AG/" + info, respBody.getMsg(), null);
        } catch (Exception e) {
            logger.info("[AG]转账确认，响应数据：" + resp);
            throw e;
        }
    }

    /**
     * Method qos looks up a bill by billno alone, with no login name or password, and maps the
     * codes as confirm does.
     */
    private boolean queryOrderStatus(String orderNo) throws Exception {
        StringBuilder params = new StringBuilder();
        params.append("cagent=");
        params.append(agConfig.getCagent());
        params.append("/\\\\/billno=");
        params.append(orderNo);
        params.append("/\\\\/method=");
        params.append("qos");
        params.append("/\\\\/actype=");
        params.append(agConfig.getAcType());
        params.append("/\\\\/cur=");

        params.append("CNY");

        String reqUrl = buildRequestUrl(agConfig.getApiUrl(), ACTION_DO_BUSINESS, params.toString());
        String resp = null;
        try {
            logger.info("[AG]查询订单状态，请求URL：" + reqUrl);
            resp = HttpClientUtils.doGet(reqUrl, new Header[]{header});
            AgRespBody respBody = XmlUtils.xmlStr2Object(resp, AgRespBody.class);
            String info = respBody.getInfo();
            if ("0".equals(info)) {

                return TRANSFER_STATUS_SUCCESS;
            }
            if ("1".equals(info) || "2".equals(info)) {

                return TRANSFER_STATUS_FAILURE;
            }


            throw new BusinessException("AG/" + info, respBody.getMsg(), null);
        } catch (Exception e) {
            logger.info("[AG]查询订单状态，响应数据：" + resp);
            throw e;
        }
    }

    private String buildRequestUrl(String host, String action, String params) throws Exception {
        // The ciphertext is both sent as params and hashed with the MD5 key into the key
        // parameter, so both must come from the same string.
        params = EncryptUtils.desEncrypt(params, agConfig.getDesKey());
        String key = EncryptUtils.get32bitMD5(params + agConfig.getMd5Key());
        StringBuilder reqUrl = new StringBuilder();
        if (!StringUtils.startsWith(host, "http")) {
            reqUrl.append("http://");
        }
        reqUrl.append(host);
        reqUrl.append(action);
        reqUrl.append("?params=");
        reqUrl.append(params);
        reqUrl.append("&key=");
        reqUrl.append(key);
        return reqUrl.toString();
    }

    @Override
    public void isOpen() throws Exception {
        // Throws when AG is switched off in configuration, so callers can check before using the
        // API.
        if (!agConfig.isOpen()) {
            throw new BusinessException("AG/NOT-SUPPORT", "游戏未接入", null);
        }
    }
}
