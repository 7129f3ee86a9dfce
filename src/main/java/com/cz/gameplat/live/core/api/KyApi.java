/*
 * Calls a game provider over HTTP GET. Each request has an outer map of agent, timestamp and an
 * MD5 key, and an inner map whose "s" value selects the operation; the inner map is AES-encrypted
 * with the configured key into "param". Every reply is read as KyRespBody, and the "code" entry of
 * its d map decides the result, with unhandled codes raised as BusinessException "KY/<code>".
 * getBalance calls play on code 35 so that the account gets created. getStr and getMD5 depend on
 * the insertion order that LinkedHashMap keeps.
 */
package com.cz.gameplat.live.core.api;

import com.alibaba.fastjson.JSON;
import com.cz.framework.NumUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.ky.bean.KyRespBody;
import com.cz.gameplat.live.core.config.KyConfig;
import com.cz.gameplat.live.core.utils.Encrypt;
import com.cz.gameplat.live.core.utils.HttpClientUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class KyApi implements GameApi {

    private static final Logger logger= LoggerFactory.getLogger(KyApi.class);

    @Resource
    private KyConfig kyConfig;

    /**
     * 获取用户余额
     * @param loginName
     * @return
     * @throws Exception
     */
    @Override
    public Double getBalance(String loginName) throws Exception{
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("agent", kyConfig.getAgent());
        map.put("timestamp", new Date().getTime());
        // The key is MD5 of the values so far, agent then timestamp, followed by md5key. It is
        // computed before param is added, so param is not signed; for agent "a1" and timestamp 123
        // it is MD5("a1123" + md5key).
        map.put("key", Encrypt.MD5(getMD5(map) + kyConfig.getMd5key()));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("s", "1");
        params.put("account", loginName);
        // The inner string is "s=1&account=<loginName>" before encryption.
        map.put("param", Encrypt.AESEncrypt(getStr(params), kyConfig.getDeskey()));
        // getStr applies no URL encoding, so values go into the query exactly as built.
        String reqJson=kyConfig.getHost()+"?"+getStr(map);
        String respJson=null;

        try{
            logger.info("[KY]用户查询余额，请求参数："+reqJson);
            respJson=HttpClientUtils.doGet(reqJson,null);
            KyRespBody respBody= JSON.parseObject(respJson,KyRespBody.class);
            Map<String,Object> respParams=respBody.getD();
            // Concatenating with "" turns a numeric 0 into "0" and a missing code into "null", so
            // the string comparisons below work for both.
            String errorCode=respParams.get("code")+"";
            if("0".equals(errorCode)){
                return Double.parseDouble(respParams.get("money")+"");
            }else if("35".equals(errorCode)){//用户不存在，登录游戏以创建该用户
                play(loginName,"0","127.0.0.1", false,null);
                return 0.0;
            }else{
                // The message is empty; the provider code in the error key is the only detail.
                throw new BusinessException("KY/"+errorCode,"",null);
            }
        }catch (Exception ex){
            logger.error("[KY]用户查询余额，响应数据："+respJson);
            // The catch also receives the BusinessException thrown above, logs the raw reply and
            // rethrows it unchanged.
            throw ex;
        }
    }
    /**
     * Joins entries as k=v& in iteration order and drops the last "&"; for example, {s=1,
     * account=u} gives "s=1&account=u". An empty map throws, because lastIndexOf returns -1.
     */
    private String getStr(Map map) {
        StringBuilder str = new StringBuilder();
        map.forEach((k, v) -> str.append(k).append("=").append(v).append("&"));
        return str.deleteCharAt(str.lastIndexOf("&")).toString();
    }

    /**
     * Concatenates only the values, with no separators, in iteration order; this string feeds the
     * MD5 key.
     */
    private String getMD5(Map map) {
        StringBuilder str = new StringBuilder();
        map.forEach((k, v) -> str.append(v));
        return str.toString();
    }

    /**
     * 额度转换
     * @param loginName
     * @param amount
     * @param orderNum
     * @return
     * @throws Exception
     */
    @Override
    public boolean transfer(String loginName, Double amount, String orderNum) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("agent", kyConfig.getAgent());
        map.put("timestamp", new Date().getTime());
        map.put("key", Encrypt.MD5(getMD5(map) + kyConfig.getMd5key()));
        Map<String, String> params = new LinkedHashMap<>();
        // A positive amount selects s=2, and zero or a negative amount selects s=3.
        if (amount > 0) {
            params.put("s", "2");
        } else {
            params.put("s", "3");
        }
        params.put("account", loginName);
        // money is the absolute value in plain notation; for example, -50.0 is sent as "50.0".
        params.put("money", BigDecimal.valueOf(Math.abs(amount)).toPlainString());
        // The order id is agent, then the platform order number, then the login name.
        params.put("orderid", kyConfig.getAgent() + orderNum + loginName);
        map.put("param", Encrypt.AESEncrypt(getStr(params), kyConfig.getDeskey()));
        String reqJson=kyConfig.getHost()+"?"+getStr(map);
        String respJson=null;

        try{
            logger.info("[KY]用额度转换，请求参数："+reqJson);
            respJson=HttpClientUtils.doGet(reqJson,null);
            KyRespBody respBody= JSON.parseObject(respJson,KyRespBody.class);
            Map<String,Object> respParams=respBody.getD();
            String errorCode=respParams.get("code")+"";
            // Only code 0 counts as success; any other code throws instead of returning false.
            if("0".equals(errorCode)){
                return true;
            }else{
                throw new BusinessException("KY/"+errorCode,"",null);
            }
        }catch (Exception ex){
            logger.error("[KY]用额度转换，响应数据："+respJson);
            throw ex;
        }
    }

    @Override
    public String free() throws Exception {
        throw new Exception("[DS]不可以试玩！");
    }

    /**
     * 根据游戏类别获取游戏链接
     * @param loginName
     * @param gameCode
     * @return
     */
    @Override
    public String play(String loginName, String gameCode, String ip, Boolean isMobile, String extra) throws Exception{

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("agent", kyConfig.getAgent());
        map.put("timestamp", new Date().getTime());
        map.put("key", Encrypt.MD5(getMD5(map) + kyConfig.getMd5key()));
        Map<String, String> params = new LinkedHashMap<>();
        // s=0 requests a game login with money "0"; a fresh order number from NumUtil goes between
        // agent and login name in orderid.
        params.put("s", "0");
        params.put("account", loginName);
        params.put("money", "0");
        params.put("orderid", kyConfig.getAgent() + NumUtil.getOrderNo(2) + loginName);
        params.put("ip", ip);
        // lineCode is taken from the config's prefix value.
        params.put("lineCode", kyConfig.getPrefix());
        params.put("KindID", gameCode);
        map.put("param", Encrypt.AESEncrypt(getStr(params), kyConfig.getDeskey()));
        String reqJson=kyConfig.getHost()+"?"+getStr(map);
        String respJson=null;

        try{
            logger.info("[KY]用户登录游戏，请求参数："+reqJson);
            respJson=HttpClientUtils.doGet(reqJson,null);
            KyRespBody respBody= JSON.parseObject(respJson,KyRespBody.class);
            Map<String,Object> respParams=respBody.getD();
            String errorCode=respParams.get("code")+"";
            if("0".equals(errorCode)){
                // The returned url entry is cast to String and handed back as the game link.
                return (String) respParams.get("url");
            }else{
                throw new BusinessException("KY/"+errorCode,"",null);
            }
        }catch (Exception ex){
            logger.error("[KY]用户登录游戏，响应数据："+respJson);
            throw ex;
        }
    }

    /**
     * 开放状态
     */
    @Override
    public void isOpen() throws Exception {
        if(kyConfig.isOpen()==false){
            // Thrown only when the config is not open; otherwise the method returns normally.
            throw new BusinessException("KY/NOT-SUPPORT","游戏未接入",null);
        }
    }

    /** 获取开元注单数据 */
    public Map<String, Object> getBetRecord(Date startDate, Date endDate) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("agent", kyConfig.getAgent());
        map.put("timestamp", new Date().getTime());
        map.put("key", Encrypt.MD5(getMD5(map) + kyConfig.getMd5key()));

        Map<String, String> params = new LinkedHashMap<>();
        params.put("s", "6");
        // Both ends of the range are sent as epoch milliseconds in string form.
        params.put("startTime", startDate.getTime() + "");
        params.put("endTime", endDate.getTime() + "");
        map.put("param", Encrypt.AESEncrypt(getStr(params), kyConfig.getDeskey()));
        // Uses the collect API host rather than the host used by the other calls, with the same
        // signing.
        String reqJson=kyConfig.getCollectApi()+"?"+getStr(map);
        String respJson=null;
        try{
            logger.info("[KY]获取注单数据，请求参数："+reqJson);
            respJson=HttpClientUtils.doGet(reqJson,null);
            KyRespBody respBody= JSON.parseObject(respJson,KyRespBody.class);
            Map<String,Object> respParams=respBody.getD();
            String errorCode=respParams.get("code")+"";
            // Codes 0 and 16 both return the whole d map, so the caller has to inspect its
            // contents; any other code throws.
            if("0".equals(errorCode)||"16".equals(errorCode)){
                return respParams;
            }else{
                throw new BusinessException("KY/"+errorCode,"",null);
            }
        }catch (Exception ex){
            logger.error("[KY]获取注单数据，响应数据："+respJson);
            throw ex;
        }
    }
}
