/*
 * Connects to the LMG game service through one JSON endpoint. Every call builds a body holding
 * `hashCode` (the security key), a `command` name and a nested `params` map, then POSTs it to
 * `lmgConfig.getHost()` and reads an `LmgRespBody` where error code "0" means success. When a
 * balance or transfer request gets error 6605, the code first calls `play` to log in (which
 * creates the player record) and then either reports 0 or repeats the transfer. A transfer that
 * fails for any reason is settled by a `CHECK_REF` lookup of its reference. Request bodies are
 * logged through `toLogJson`, which masks the key and the password.
 */
package com.cz.gameplat.live.core.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.lmg.bean.LmgBetRecordRep;
import com.cz.gameplat.live.core.api.lmg.bean.LmgRespBody;
import com.cz.gameplat.live.core.config.LmgConfig;
import com.cz.gameplat.live.core.utils.HttpClientUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>
 * LMG游戏Api
 * </p>
 */
@Component
public class LmgApi implements GameApi {
    private static final Logger logger = LoggerFactory.getLogger(LmgApi.class);
    /**
     * Spring injects this config. It supplies the security key, the host, per-account usernames
     * and passwords, currency, language, record page size and the open flag.
     */
    @Resource
    private LmgConfig lmgConfig;


    /**
     * 查询玩家余额
     * 记录不存在,则先登录,记录尚未创建，需要先调用登录接口
     */
    @Override
    public Double getBalance(String account) throws Exception {
        // No signature is computed: the raw security key travels in every request body as
        // `hashCode`.
        Map<String, Object> map = new HashMap<>();
        map.put("hashCode", lmgConfig.getSecurityKey());
        map.put("command", "GET_BALANCE");

        Map<String, String> params = new HashMap<>();
        params.put("username", lmgConfig.getAccount(account));
        params.put("password", lmgConfig.getPassword(account));
        map.put("params", params);

        // The real body is serialized from `map` itself, while the log line is built from a masked
        // copy, so masking never changes what is sent.
        String reqJson = JSON.toJSONString(map);

        String respJson = null;
        try {
            logger.info("[LMG]用户查询余额，请求参数：" + toLogJson(map));
            respJson = HttpClientUtils.doPost(lmgConfig.getHost(), reqJson);
            // The anonymous `TypeReference` subclass keeps the generic type, so `params` is parsed
            // as a `Map<String, String>` and not as a raw JSON object.
            TypeReference<LmgRespBody<Map<String, String>>> typeRef = new TypeReference<LmgRespBody<Map<String, String>>>() {};
            LmgRespBody<Map<String, String>> respBody = JSON.parseObject(respJson, typeRef);
            String errorCode = respBody.getErrorCode();
            if ("0".equals(errorCode)) {
                Map<String, String> respParams = respBody.getParams();
                // `RoundingMode.DOWN` truncates toward zero at two decimals, so "12.349" becomes
                // 12.34 and "-0.019" becomes -0.01.
                return new BigDecimal(respParams.get("balance"))
                        .setScale(2, RoundingMode.DOWN).doubleValue();
            } else if ("6605".equals(errorCode)) {
                // Only `account` matters to `play`, which ignores its other arguments. The new
                // record is reported as a balance of 0 without asking the provider again.
                play(account, null,null,false,null);
                return 0d;
            } else {
                throw new Exception("[LMG]用户查询余额errorMessage：" + respBody.getErrorMessage());
            }
        } catch (Exception ex) {
            // `respJson` is still null here if the POST itself failed. Exceptions thrown by `play`
            // on the 6605 path also pass through this catch and are rethrown.
            logger.error("[LMG]用户查询余额，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * 转账
     *
     * @param orderNum 转账流水号
     */
    @Override
    public boolean transfer(String account, Double amount, String orderNum) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("hashCode", lmgConfig.getSecurityKey());
        // Only a strictly positive amount is a deposit; zero goes out as a `WITHDRAW` of "0.0". A
        // null amount fails on unboxing before any request is sent.
        if (amount > 0) {
            map.put("command", "DEPOSIT");
        } else {
            map.put("command", "WITHDRAW");
        }

        Map<String, String> params = new HashMap<>();
        params.put("username", lmgConfig.getAccount(account));
        params.put("password", lmgConfig.getPassword(account));
        // `orderNum` is the transfer reference. The 6605 retry and the fallback `checkTransfer`
        // lookup reuse the same reference.
        params.put("ref", orderNum);
        params.put("desc", "");
        // The absolute amount is sent in plain decimal form, so -50.0 is sent as "50.0".
        params.put("amount", BigDecimal.valueOf(Math.abs(amount)).toPlainString());

        map.put("params", params);

        String reqJson = JSON.toJSONString(map);
        // This line is outside the try, so a logging failure is not turned into a `checkTransfer`
        // call.
        logger.info("[LMG]用户转账，请求参数：" + toLogJson(map));
        String respJson = null;
        try {
            respJson = HttpClientUtils.doPost(lmgConfig.getHost(), reqJson);
            TypeReference<LmgRespBody<String>> typeRef = new TypeReference<LmgRespBody<String>>() {};
            LmgRespBody<String> respBody = JSON.parseObject(respJson, typeRef);
            String errorCode = respBody.getErrorCode();
            if ("0".equals(errorCode)) {
                return true;
            } else if ("6605".equals(errorCode)) {
                // The retry is a recursive call with unchanged arguments and the same reference,
                // made after the login has created the player record.
                play(account, null,null,false,null);
                return transfer(account, amount, orderNum);
            } else {
                // This `BusinessException` is thrown inside the try, so the catch below intercepts
                // it like a network error.
                throw new BusinessException("LMG/" + errorCode, respBody.getErrorMessage(), null);
            }
        } catch (Exception e) {
            logger.error("[LMG]用户转账，响应数据：" + respJson,e);
            // Every failure in the try, including a provider error code, is settled by looking up
            // the reference. As a result `transfer` returns true or throws, and never returns
            // false.
            return checkTransfer(orderNum);
        }
    }

    /**
     * 查询转账流水号
     */
    private boolean checkTransfer(String orderNum) throws Exception {
        // The lookup sends only the reference, with no username or password.
        Map<String, Object> map = new HashMap<>();
        map.put("hashCode", lmgConfig.getSecurityKey());
        map.put("command", "CHECK_REF");

        Map<String, String> params = new HashMap<>();
        params.put("ref", orderNum);

        map.put("params", params);

        String reqJson = JSON.toJSONString(map);

        String respJson = null;
        try {
            logger.info("[LMG]用户查询流水号，请求参数：" + toLogJson(map));
            respJson = HttpClientUtils.doPost(lmgConfig.getHost(), reqJson);
            TypeReference<LmgRespBody<String>> typeRef = new TypeReference<LmgRespBody<String>>() {};
            LmgRespBody<String> respBody = JSON.parseObject(respJson, typeRef);
            String errorCode = respBody.getErrorCode();
            // Only code 6601 is read as "reference exists". Every other code, "0" included,
            // throws.
            if ("6601".equals(errorCode)) {
                return true;
            } else {
                throw new BusinessException("LMG/" + errorCode, respBody.getErrorMessage(), null);
            }
        } catch (Exception ex) {
            logger.error("[LMG]用户查询流水号，响应数据：" + respJson);
            // Rethrowing here means the caller of `transfer` gets an exception whenever the
            // reference cannot be confirmed.
            throw ex;
        }
    }

    /**
     * LMG不支持试玩
     */
    @Override
    public String free() throws Exception {
        throw new Exception("[LMG]不可以试玩！");
    }

    /**
     * 登录游戏
     */
    @Override
    public String play(String account, String gameType, String ip, Boolean isMobile, String baseUrl) throws Exception {
        // The same configured username is sent as both `username` and `nickname`. `gameType`,
        // `ip`, `isMobile` and `baseUrl` are unused, which is why other methods pass nulls.
        Map<String, Object> map = new HashMap<>();
        map.put("hashCode", lmgConfig.getSecurityKey());
        map.put("command", "LOGIN");

        Map<String, String> params = new HashMap<>();
        params.put("username", lmgConfig.getAccount(account));
        params.put("password", lmgConfig.getPassword(account));
        params.put("currency", lmgConfig.getCurrency());
        params.put("nickname", lmgConfig.getAccount(account));
        params.put("language", lmgConfig.getLang());
        map.put("params", params);

        String reqJson = JSON.toJSONString(map);
        String respJson = null;
        try {
            logger.info("[LMG]用户登录，请求参数：" + toLogJson(map));
            respJson = HttpClientUtils.doPost(lmgConfig.getHost(), reqJson);
            TypeReference<LmgRespBody<Map<String, String>>> typeRef = new TypeReference<LmgRespBody<Map<String, String>>>() {};
            LmgRespBody<Map<String, String>> respBody = JSON.parseObject(respJson, typeRef);

            String errorCode = respBody.getErrorCode();
            if ("0".equals(errorCode)) {
                Map<String, String> respParams = respBody.getParams();
                // The launch link is returned as given in `params.link`. It is null if the key is
                // absent.
                return respParams.get("link");
            } else {
                throw new BusinessException("LMG/" + errorCode, respBody.getErrorMessage(), null);
            }
        } catch (Exception ex) {
            logger.error("[LMG]用户登录，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * Returns normally when LMG is enabled in config; otherwise throws `BusinessException` with
     * code `LMG/NOT-SUPPORT`.
     */
    @Override
    public void isOpen() throws Exception {
        if (!this.lmgConfig.isOpen()) {
            throw new BusinessException("LMG/NOT-SUPPORT", "游戏未接入", null);
        }
    }

    /**
     * 查询投注记录
     */
    public List<LmgBetRecordRep> getRecord(String beginId) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("hashCode", lmgConfig.getSecurityKey());
        map.put("command", "GET_RECORD_BY_SEQUENCENO");

        Map<String, String> params = new HashMap<>();
        // No cursor is kept here: `beginId` comes from the caller on every call, and the page size
        // `count` comes from config as text.
        params.put("beginId", beginId);
        params.put("count", lmgConfig.getCount());
        map.put("params", params);

        String reqJson = JSON.toJSONString(map);
        String respJson = null;
        try {
            logger.info("[LMG]注单查询，请求参数：" + toLogJson(map));
            respJson = HttpClientUtils.doPost(lmgConfig.getHost(), reqJson);
            TypeReference<LmgRespBody<Map<String, String>>> typeRef = new TypeReference<LmgRespBody<Map<String, String>>>() {};
            LmgRespBody<Map<String, String>> respBody = JSON.parseObject(respJson, typeRef);

            String errorCode = respBody.getErrorCode();
            if ("0".equals(errorCode)) {
                Map<String, String> respParams = respBody.getParams();
                // `recordList` arrives as a JSON string inside `params`, so it is parsed a second
                // time into `LmgBetRecordRep` beans.
                return JSON.parseArray(respParams.get("recordList"), LmgBetRecordRep.class);
            } else {
                // A rejected query is logged at info here and again at error by the catch before
                // the exception propagates.
                logger.info("[LMG]注单查询，响应数据：" + respJson);
                throw new BusinessException("LMG/" + errorCode, respBody.getErrorMessage(), null);
            }
        } catch (Exception ex) {
            logger.error("[LMG]注单查询，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * 生成日志用的请求参数，隐去密钥与密码
     */
    @SuppressWarnings("unchecked")
    private String toLogJson(Map<String, Object> map) {
        // The shallow copy keeps the request map untouched. The nested `params` map is shared, so
        // it is copied separately before its password is masked.
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.put("hashCode", "******");
        Object params = logMap.get("params");
        // Only `params` maps that carry a password are copied and masked. The `CHECK_REF` and
        // record queries log their `params` as they are.
        if (params instanceof Map && ((Map<String, String>) params).containsKey("password")) {
            Map<String, String> logParams = new HashMap<>((Map<String, String>) params);
            logParams.put("password", "******");
            logMap.put("params", logParams);
        }
        return JSON.toJSONString(logMap);
    }
}
