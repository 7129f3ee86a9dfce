package com.cz.gameplat.live.core.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.qly.bean.QlyRespBodyOther;
import com.cz.gameplat.live.core.config.QlyConfig;
import com.cz.gameplat.live.core.utils.Encrypt;
import com.cz.gameplat.live.core.utils.HttpClientUtils;

import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 棋乐游接口. Every request is a GET to qly.api.url carrying agent, timestamp, the action "s" with
 * its parameters, and key = MD5(agent + timestamp + qly.key). The reply is JSON {code, m, d}: code 0
 * is success, m the message, d the data. Actions: 0 login (creates the player), 1 balance, 2
 * transfer in, 3 transfer out, 6 bet records, 7 game kinds.
 */
@Component
public class QlyApi implements GameApi {

    private static final Logger logger = LoggerFactory.getLogger(QlyApi.class);

    @Resource
    private QlyConfig qlyConfig;

    @Override
    public Double getBalance(String account) throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("account", qlyConfig.getAccount(account));
        JSONObject d = request("1", params).getJSONObject("d");
        return d.getDouble("money");
    }

    /**
     * A positive amount goes into the platform (s=2), any other out of it (s=3); the order number
     * is the transfer's id at the platform.
     */
    @Override
    public boolean transfer(String account, Double amount, String orderNo) throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("account", qlyConfig.getAccount(account));
        params.put("money", Math.abs(amount));
        params.put("orderid", orderNo);
        request(amount > 0 ? "2" : "3", params);
        return true;
    }

    @Override
    public String free() throws Exception {
        throw new Exception("[QLY]不可以试玩！");
    }

    @Override
    public String play(String account, String gameCode, String ip, Boolean isMobile, String host) throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("account", qlyConfig.getAccount(account));
        params.put("line", qlyConfig.getLine());
        params.put("gameid", gameCode);
        params.put("ip", ip);
        return request("0", params).getJSONObject("d").getString("url");
    }

    @Override
    public void isOpen() throws Exception {
        if (!qlyConfig.isOpen()) {
            throw new BusinessException("QLY/NOT-SUPPORT", "游戏未接入", null);
        }
    }

    /**
     * One page of the bets settled in the window: the map holds data (the records), total and
     * curpage.
     */
    public Map<String, Object> getBetRecord(Date startTime, Date endTime, Integer page, Integer rows) throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("startTime", DateUtil.dateToYMDHMS(startTime));
        params.put("endTime", DateUtil.dateToYMDHMS(endTime));
        params.put("page", page);
        params.put("rows", rows);
        return request("6", params).getJSONObject("d");
    }

    /**
     * The game kinds, each a map with kindid, name, gamename and gameid.
     */
    public List<Map> loadKind() throws Exception {
        JSONObject resp = request("7", new LinkedHashMap<>());
        return JSON.parseObject(resp.toJSONString(), QlyRespBodyOther.class).getD();
    }

    private JSONObject request(String action, Map<String, Object> params) throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuilder url = new StringBuilder(qlyConfig.getHost());
        url.append(url.indexOf("?") < 0 ? "?" : "&");
        url.append("agent=").append(URLEncoder.encode(qlyConfig.getAgent(), "UTF-8"));
        url.append("&timestamp=").append(timestamp);
        url.append("&s=").append(action);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() != null) {
                url.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        String key = Encrypt.MD5(qlyConfig.getAgent() + timestamp + qlyConfig.getKey());
        url.append("&key=").append(key);
        String respJson = null;
        try {
            logger.info("[QLY]请求s=" + action + "，URL：" + url.toString().replace(key, "******"));
            respJson = HttpClientUtils.doGet(url.toString(), null);
            JSONObject resp = JSON.parseObject(respJson);
            Integer code = resp.getInteger("code");
            if (code == null || code != 0) {
                throw new BusinessException("QLY/" + code, resp.getString("m"), null);
            }
            return resp;
        } catch (Exception ex) {
            logger.error("[QLY]请求s=" + action + "，响应数据：" + respJson);
            throw ex;
        }
    }
}
