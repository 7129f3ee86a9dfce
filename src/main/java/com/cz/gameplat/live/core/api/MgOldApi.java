/*
 * Connects the platform's account operations to an MG member API. Balance lookup, credit transfer
 * and game launch each first get a per-member session token, then post an XML call to the same
 * member-api endpoint and read attributes from the XML reply with plain string searches. Getting
 * the token also sets up the member when needed: on login status 2003 a JSON back-office flow logs
 * in with the HSH credentials, creates the member as a downline, and the login is sent again.
 * Every remote call is retried up to three more times, five seconds apart, while the reply is
 * empty, and failures surface as BusinessException with an "MG/" code.
 */
package com.cz.gameplat.live.core.api;

import com.alibaba.fastjson.JSON;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.config.MgOldConfig;
import com.cz.gameplat.live.core.utils.DateUtils;
import com.cz.gameplat.live.core.utils.HttpClientUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name "mgApi", so lookups by that name reach this class.
 */
@Component("mgApi")
public class MgOldApi implements GameApi {

    private static final Logger logger = LoggerFactory.getLogger(MgOldApi.class);

    /**
     * Supplies the base URL, API credentials, the per-member account and password mapping, partner
     * id, currency and language used by every call below.
     */
    @Resource
    MgOldConfig mgOldConfig;

    /**
     * The result is the credit-balance attribute of the reply parsed as a Double; any reply
     * without a zero status throws.
     */
    @Override
    public Double getBalance(String account) throws Exception {

        String token = getApiToken(account);
        String apiUrl = new String(mgOldConfig.getMGUrl() + "/member-api-web/member-api");
        String xml = "<mbrapi-account-call timestamp=\"%s\" apiusername=\"%s\" apipassword=\"%s\" token=\"%s\" />";
        // The timestamp is the current GMT time in "yyyy-MM-dd HH:mm:ss.SSS" form with " UTC"
        // appended.
        xml = String.format(xml, DateUtils.now("yyyy-MM-dd HH:mm:ss.SSS", "GMT") + " UTC", mgOldConfig.getApiUserName(),
                mgOldConfig.getApiPassword(), token);

        Header[] header =
                { new BasicHeader("Content-Type", ContentType.APPLICATION_XML.toString()) };

        logger.info("getToken apiParam=" + xml);
        logger.info("getToken header=" + header);

        String respJson = "";
        try {
            respJson = HttpClientUtils.doPost(apiUrl, xml, header);

            logger.info("respJson=" + respJson);
            int count = 0;
            // Because the check is (count++) < 3, count values 0, 1 and 2 pass, so at most three
            // extra posts follow the first, each after a 5 s sleep; an exception inside a retry is
            // logged and the loop goes on, while one from the first post goes to the outer catch.
            while (StringUtils.isEmpty(respJson) && (count++) < 3) {
                try {
                    Thread.sleep(5000);
                    respJson = HttpClientUtils.doPost(apiUrl, xml, header);
                    logger.info("respJson=" + respJson);
                } catch (Exception ex) {
                    logger.error("getBalance:apiUrl=" + apiUrl + ",xml=" + xml, ex);
                }
            }

            // Still empty after all retries, so the caller gets RESULT_NULL instead of a parse
            // failure further down.
            if (StringUtils.isEmpty(respJson))
                throw new BusinessException("MG/" + "RESULT_NULL", "网络连接超时，请重新访问", null);

            // Success is detected by the text status="0" appearing anywhere in the reply;
            // otherwise the status value becomes the code, so status="1001" gives "MG/1001".
            if (respJson == null || respJson.indexOf("status=\"0\"") < 0) {
                throw new BusinessException("MG/" + getValue(respJson, "status"), getValue(respJson, "status") + "",
                        null);
            }
            return Double.parseDouble(getValue(respJson, "credit-balance"));
        } catch (Exception ex) {
            logger.error("[MG]获取余额，响应数据：" + respJson);
            throw ex;
        }
    }

    @Override
    public boolean transfer(String account, Double amount, String orderNum) throws Exception {

        String token = getApiToken(account);
        String apiUrl = new String(mgOldConfig.getMGUrl() + "/member-api-web/member-api");
        String operation = null;
        // Zero and negative amounts both become "withdraw". The amount is sent as
        // Math.abs(amount), so -50.0 is sent as amount="50.0". The plain decimal form writes 100
        // as "100.0" and ten million as "10000000", never in exponent form.
        if (amount > 0) {
            operation = "topup";
        } else {
            operation = "withdraw";
        }
        // The token, amount and tx-id are joined into the template directly, so only timestamp,
        // API user, API password and operation fill the four %s slots in the format call below.
        String xml = "<mbrapi-changecredit-call timestamp=\"%s\" apiusername=\"%s\" apipassword=\"%s\" token=\""
                + token + "\" product=\"casino\" " + "operation=\"%s\" amount=\"" + BigDecimal.valueOf(Math.abs(amount)).toPlainString() + "\" tx-id=\""
                + orderNum + "\" />";
        xml = String.format(xml, DateUtils.now("yyyy-MM-dd HH:mm:ss.SSS", "GMT") + " UTC", mgOldConfig.getApiUserName(),
                mgOldConfig.getApiPassword(), operation);


        Header[] header =
                { new BasicHeader("Content-Type", ContentType.APPLICATION_XML.toString()) };

        logger.info("getToken apiParam=" + xml);
        logger.info("getToken header=" + header);

        String respJson = "";
        try {
            respJson = HttpClientUtils.doPost(apiUrl, xml, header);

            logger.info("respJson=" + respJson);
            int count = 0;
            while (StringUtils.isEmpty(respJson) && (count++) < 3) {
                try {
                    Thread.sleep(5000);
                    respJson = HttpClientUtils.doPost(apiUrl, xml, header);
                    logger.info("respJson=" + respJson);
                } catch (Exception ex) {
                    logger.error("额度转换异常：apiUrl=" + apiUrl + ",xml=" + xml, ex);
                }
            }
            if (StringUtils.isEmpty(respJson))
                throw new BusinessException("MG/" + "RESULT_NULL", "网络连接超时，请重新访问", null);

            // The error code carries a TRANSFER_ prefix, so status 2 gives "MG/TRANSFER_2".
            if (respJson.indexOf("status=\"0\"") < 0) {
                throw new BusinessException("MG/" + "TRANSFER_" + getValue(respJson, "status"),
                        getValue(respJson, "status") + "", null);
            }
            // A transfer either returns true on status 0 or throws; this method never returns
            // false.
            return true;
        } catch (Exception ex) {
            logger.error("[MG]额度转换，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * Returns null rather than a demo-play URL.
     */
    @Override
    public String free() throws Exception {
        return null;
    }

    /**
     * Exchanges the member token for a launch URL; baseUrl is sent as the banking, lobby and
     * logout-redirect target, and demo mode is fixed to false.
     */
    @Override
    public String play(String account, String gameType, String ip, Boolean isMobile,
            String baseUrl) throws Exception {

        String token = getApiToken(account);

        String apiUrl = new String(mgOldConfig.getMGUrl() + "/member-api-web/member-api");
        String xml =
                "<mbrapi-launchurl-call timestamp=\"%s\" apiusername=\"%s\" apipassword=\"%s\" token=\"%s\" language=\"%s\" " + "gameId=\"%s\" bankingUrl=\"%s\" lobbyUrl=\"%s\" logoutRedirectUrl=\"%s\" "
                        + "demoMode=\"false\" />";
        // gameType and baseUrl come from the caller and go into XML attributes, so quotes,
        // ampersands and angle brackets are escaped first.
        String escapedGameType = StringEscapeUtils.escapeXml(gameType);
        String escapedBaseUrl = StringEscapeUtils.escapeXml(baseUrl);
        xml = String.format(xml, DateUtils.now("yyyy-MM-dd HH:mm:ss.SSS", "GMT") + " UTC", mgOldConfig.getApiUserName(),
                mgOldConfig.getApiPassword(), token, mgOldConfig.getLanguage(), escapedGameType, escapedBaseUrl, escapedBaseUrl,
                escapedBaseUrl);

        Header[] header = { new BasicHeader("Content-Type", "application/xml") };

        logger.info("play apiParam=" + xml);
        logger.info("play header=" + header);

        String respJson = "";
        try {
            respJson = HttpClientUtils.doPost(apiUrl, xml, header);

            logger.info("play-respJson=" + respJson);

            int count = 0;
            while (StringUtils.isEmpty(respJson) && (count++) < 3) {

                try {
                    Thread.sleep(5000);
                    respJson = HttpClientUtils.doPost(apiUrl, xml, header);
                    logger.info("play-respJson=" + respJson);
                } catch (Exception ex) {
                    logger.error("play-apiUrl=" + apiUrl + ",xml=" + xml, ex);
                }
            }
            if (StringUtils.isEmpty(respJson))
                throw new BusinessException("MG/" + "RESULT_NULL", "网络连接超时，请重新访问", null);

            if (respJson == null || respJson.indexOf("status=\"0\"") < 0) {
                // Launch failures carry a PLAY_ prefix, so status 5 gives "MG/PLAY_5".
                throw new BusinessException("MG/" + "PLAY_" + getValue(respJson, "status"),
                        getValue(respJson, "status") + "", null);
            }
            // The launch URL comes back XML-escaped inside an attribute, so "&amp;" is turned back
            // into "&". For example, "g?a=1&amp;b=2" becomes "g?a=1&b=2".
            return getValue(respJson, "launchUrl").replace("&amp;", "&");
        } catch (Exception ex) {
            logger.error("[MG]进入游戏，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * Throws NOT-SUPPORT when the configuration marks MG as closed, and returns normally
     * otherwise.
     */
    @Override
    public void isOpen() throws Exception {
        if (!mgOldConfig.isOpen())
            throw new BusinessException("MG/" + "NOT-SUPPORT", "游戏未接入", null);
    }

    /**
     * Back-office login: form-posts j_username and j_password with the two X-Api headers and
     * parses the JSON reply into a map. A non-null "message" field counts as failure; otherwise
     * the whole map is returned, and createMember reads its "id" and "token".
     */
    private Map<String, Object> getToken(String username, String password) throws Exception {
        StringBuffer apiUrl = new StringBuffer(mgOldConfig.getMGUrl());
        apiUrl.append("/lps/j_spring_security_check");

        Map<String, String> params = new HashMap<>();
        params.put("j_username", username);
        params.put("j_password", password);

        Header[] header = {new BasicHeader("X-Requested-With", "X-Api-Client"),
                new BasicHeader("X-Api-Call", "X-Api-Client"),
                new BasicHeader("Content-Type", "application/x-www-form-urlencoded")};

        logger.info("getToken apiUrl=" + apiUrl);
        logger.info("getToken header=" + header.toString());

        String respJson = "";
        try {
            respJson = HttpClientUtils.doPost(apiUrl.toString(), params, header);

            logger.info("getToken-respJson=" + respJson);
            int count = 0;
            while (StringUtils.isEmpty(respJson) && (count++) < 3) {
                try {
                    Thread.sleep(5000);
                    respJson = HttpClientUtils.doPost(apiUrl.toString(), params, header);
                    logger.info("getToken-respJson=" + respJson);
                } catch (Exception ex) {
                    logger.error("getToken apiUrl=" + apiUrl, ex);
                }
            }

            if (StringUtils.isEmpty(respJson))
                throw new BusinessException("MG/" + "RESULT_NULL", "网络连接超时，请重新访问", null);

            Map<String, Object> respondMap = JSON.parseObject(respJson, Map.class);
            if (respondMap.get("message") != null) {
                throw new BusinessException("MG/" + "TOKEN_ERROR", respondMap.get("message") + "", null);
            }
            return respondMap;
        } catch (Exception ex) {
            logger.error("[MG]获取API验证，响应数据：" + respJson);
            throw ex;
        }
    }

    private void createMember(String account) throws Exception {
        // Logs in with the HSH credentials; the returned id goes into the downline URL path and
        // the token into the X-Api-Auth header.
        Map map = getToken(mgOldConfig.getHSHUserName(), mgOldConfig.getHSHPasswd());
        String id = map.get("id").toString();
        String token = map.get("token").toString();

        String apiUrl = new String(mgOldConfig.getMGUrl() + "/lps/secure/network/" + id + "/downline");

        // Creator and network are both the HSH id, with types "hor" and "sh", and target type "m".
        // Username and display name both come from getAccount, and the password is sent twice as
        // password and confirmation.
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("crId", mgOldConfig.getHSHID());
        reqMap.put("crType", "hor");
        reqMap.put("neId", mgOldConfig.getHSHID());
        reqMap.put("neType", "sh");
        reqMap.put("tarType", "m");
        reqMap.put("username", mgOldConfig.getAccount(account));
        reqMap.put("name", mgOldConfig.getAccount(account));
        reqMap.put("password", mgOldConfig.getPassword(account));
        reqMap.put("confirmPassword", mgOldConfig.getPassword(account));
        reqMap.put("currency", mgOldConfig.getCurrency());
        reqMap.put("language", mgOldConfig.getLanguage());
        reqMap.put("email", "");
        reqMap.put("mobile", "");
        // Double-brace initialisation builds a one-entry map, serialised as {"enable":true} here
        // and {"enable":false} for poker.
        reqMap.put("casino", new HashMap<String, Object>() {
            {
                this.put("enable", true);
            }
        });
        reqMap.put("poker", new HashMap<String, Object>() {
            {
                this.put("enable", false);
            }
        });

        String reqJson = JSON.toJSONString(reqMap);

        // copy for logging with the member password masked
        Map<String, Object> logMap = new HashMap<>(reqMap);
        logMap.put("password", "******");
        logMap.put("confirmPassword", "******");
        String logJson = JSON.toJSONString(logMap);

        logger.info("createMember-url: {} parameters: {}", apiUrl, logJson);
        Header[] header = { new BasicHeader("X-Requested-With", "X-Api-Client"),
                new BasicHeader("X-Api-Call", "X-Api-Client"), new BasicHeader("X-Api-Auth", token),
                new BasicHeader("Content-Type", "application/json") };

        String respJson = "";
        try {
            // Member creation uses PUT, unlike the other calls, which POST.
            respJson = HttpClientUtils.doPut(apiUrl, reqJson, header);

            logger.info("createMember-respJson=" + respJson);
            int count = 0;
            while (StringUtils.isEmpty(respJson) && (count++) < 3) {
                try {
                    Thread.sleep(5000);
                    respJson = HttpClientUtils.doPut(apiUrl, reqJson, header);
                    logger.info("createMember-respJson=" + respJson);
                } catch (Exception ex) {
                    logger.error("createMember apiUrl=" + apiUrl + ",reqJson=" + logJson, ex);
                }
            }

            if (StringUtils.isEmpty(respJson))
                throw new BusinessException("MG/" + "RESULT_NULL", "网络连接超时，请重新访问", null);

            Map<String, Object> respondMap = JSON.parseObject(respJson, Map.class);
            // An existing member also counts as success when the message is exactly "Username
            // existed.", so the login retried in getApiToken can go ahead.
            if (!(Boolean) respondMap.get("success")
                    && !"Username existed.".equals(respondMap.get("message"))) {
                throw new BusinessException("MG/" + "CREATE_MEMBER_ERROR", respondMap.get("message") + "", null);
            }
        } catch (Exception ex) {
            logger.error("[MG]注册会员，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * Member login call that returns the session token, creating the member and logging in again
     * when the API reports status 2003.
     */
    private String getApiToken(String account) throws Exception {

        String apiUrl = new String(mgOldConfig.getMGUrl() + "/member-api-web/member-api");
        String xml = "<mbrapi-login-call timestamp=\"%s\" apiusername=\"%s\" apipassword=\"%s\" username=\"%s\" "
                + "password=\"%s\" ipaddress=\"192.168.77.77\" partnerId=\"%s\" currencyCode=\"%s\" />";
        // Computed once so the logged and the sent XML carry the same timestamp.
        String timestamp = DateUtils.now("yyyy-MM-dd HH:mm:ss.SSS", "GMT") + " UTC";
        // copy for logging with the member password masked
        String escapedAccount = StringEscapeUtils.escapeXml(mgOldConfig.getAccount(account));
        // Formats the same template twice: this copy with the member password masked is only
        // logged, and the next one is sent.
        String logXml = String.format(xml, timestamp, mgOldConfig.getApiUserName(), mgOldConfig.getApiPassword(), escapedAccount,
                "******", mgOldConfig.getPartnerId(), mgOldConfig.getCurrency());
        xml = String.format(xml, timestamp, mgOldConfig.getApiUserName(),
                mgOldConfig.getApiPassword(), escapedAccount, mgOldConfig.getPassword(account),
                mgOldConfig.getPartnerId(), mgOldConfig.getCurrency());

        Header[] header = { new BasicHeader("Content-Type", "application/xml") };

        logger.info("getApiToken apiParam=" + logXml);
        logger.info("getApiToken header=" + header);

        String respJson = "";
        try {
            respJson = HttpClientUtils.doPost(apiUrl, xml, header);

            logger.info("getApiToken-respJson=" + respJson);
            int count = 0;
            while (StringUtils.isEmpty(respJson) && (count++) < 3) {
                try {
                    Thread.sleep(5000);
                    respJson = HttpClientUtils.doPost(apiUrl, xml, header);
                    logger.info("getApiToken-respJson=" + respJson);
                } catch (Exception ex) {
                    logger.error("getApiToken apiUrl=" + apiUrl + ",xml=" + logXml, ex);
                }
            }

            if (StringUtils.isEmpty(respJson))
                throw new BusinessException("MG/" + "RESULT_NULL", "网络连接超时，请重新访问", null);

            // The status is read as an attribute value here, unlike the substring test in the
            // other calls, so the 2003 and 0 cases can be told apart.
            String status = getValue(respJson, "status");
            if ("2003".equals(status)) {
                createMember(account);
                // After creation this calls itself, which posts a fresh login with a new
                // timestamp.
                return getApiToken(account);
            } else if ("0".equals(status)) {
                return getValue(respJson, "token");
            } else {
                throw new BusinessException("MG/" + "API_TOKEN_" + getValue(respJson, "status"),
                        getValue(respJson, "status") + "", null);
            }
        } catch (Exception ex) {
            logger.error("[MG]获取TOKEN，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * Returns the text between key=" and the next quote, taken from the first match of key="
     * anywhere in the string, even inside a longer attribute name ending in key. For example, key
     * "token" in <r status="0" token="abc"/> gives "abc". If key=" is absent, indexOf returns -1
     * and substring throws StringIndexOutOfBoundsException.
     */
    private String getValue(String xml, String key) {
        String value = xml.substring(xml.indexOf(key + "=\""));
        value = value.replace(key + "=\"", "");

        return value.substring(0, value.indexOf("\""));
    }
}
