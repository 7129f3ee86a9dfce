package com.cz.gameplat.live.core.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.cz.framework.NumUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.bbin.bean.BBinBetRecordRep;
import com.cz.gameplat.live.core.api.bbin.bean.BBinData;
import com.cz.gameplat.live.core.api.bbin.bean.BBinParam;
import com.cz.gameplat.live.core.api.bbin.bean.BBinReqBody;
import com.cz.gameplat.live.core.api.bbin.bean.BBinRespBody;
import com.cz.gameplat.live.core.config.BbinConfig;
import com.cz.gameplat.live.core.utils.DateUtils;
import com.cz.gameplat.live.core.utils.EncryptUtils;
import com.cz.gameplat.live.core.utils.HttpClientUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description: BBIN对接
 */
@Component("bbinApi")
public class BBinApi implements GameApi {

    /**
     * Shared by every method to log each request and, on failure, the raw response text.
     */
    private static final Logger logger = LoggerFactory.getLogger(BBinApi.class);

    /**
     * Sent as the transfer action for a positive amount; ACTION_OUT covers zero and negative
     * amounts.
     */
    private static final String ACTION_IN = "IN";
    private static final String ACTION_OUT = "OUT";

    /**
     * Supplies hosts, site, agent, per-endpoint key seeds, page size, and the mapping from a local
     * account to the remote username and password.
     */
    @Resource
    private BbinConfig bbinConfig;

    /**
     * Balance comes from the first entry of the data array on success. On code 22002 the member is
     * created and 0.0 is returned without querying again. Any other failure code becomes a
     * BusinessException.
     */
    @Override
    public Double getBalance(String account) throws Exception{
        // 请求URL
        StringBuilder reqUrl = new StringBuilder();
        if (!StringUtils.startsWith(bbinConfig.getApiHost(), "http")) {
            reqUrl.append("http://");
        }
        reqUrl.append(bbinConfig.getApiHost());
        reqUrl.append("/app/WebService/JSON/display.php/CheckUsrBalance");
        // 加密KEY
        String key = NumUtil.genRandomNum(2) + EncryptUtils.get32bitMD5(
                bbinConfig.getWebsite() + bbinConfig.getAccount(account) + bbinConfig.getKeybCheckUsrBalance() + DateUtils.now("yyyyMMdd", "GMT-4")
        ) + NumUtil.genRandomNum(2);
        // 请求参数
        BBinReqBody reqBody = new BBinReqBody();
        // Uppername is the configured agent, so the account is looked up under that agent.
        reqBody.setWebsite(bbinConfig.getWebsite());
        reqBody.setUsername(bbinConfig.getAccount(account));
        reqBody.setUppername(bbinConfig.getAgent());
        reqBody.setKey(key);
        String json = JSON.toJSONString(reqBody);
        // 发送请求
        String resp = null;
        // Any exception, whether from the POST, parsing or a business code, is logged with the
        // response and rethrown. The response is still null if the POST itself failed.
        try{
            logger.info("[BBIN]获取余额，请求URL：" + reqUrl + "，请求参数：" + json);
            resp = HttpClientUtils.doPost(reqUrl.toString(), json);
            // Data is first read as a raw string because its shape differs: an array on success, a
            // single object on failure.
            TypeReference<BBinRespBody<String>> typeRef = new TypeReference<BBinRespBody<String>>(){};
            BBinRespBody<String> respBody = JSON.parseObject(resp, typeRef, new Feature[]{});
            String dataStr = respBody.getData();
            if(respBody.isResult()){
                // An empty array would make get(0) throw; that exception is caught below, logged
                // and rethrown.
                ArrayList<BBinData> list = (ArrayList<BBinData>) JSON.parseArray(dataStr, BBinData.class);
                return list.get(0).getBalance();
            }else{
                BBinData data = JSON.parseObject(dataStr, BBinData.class);
                // 22002 is the only failure code handled in place; its message is not surfaced.
                if (!"22002".equals(data.getCode())) {
                    throw new BusinessException("BBIN/"+data.getCode(), data.getMessage(), null);
                }
                checkAndcreateMember(account);
                return 0.0;
            }
        }catch (Exception ex){
            logger.error("[BBIN]获取余额，响应数据：" + resp);
            throw ex;
        }
    }

    /**
     * The sign of amount picks the direction and its absolute whole part is sent. This method
     * returns true or throws: no path in it returns false.
     */
    @Override
    public boolean transfer(String account, Double amount, String orderNo) throws Exception {
        // 请求URL
        StringBuilder reqUrl = new StringBuilder();
        if (!StringUtils.startsWith(bbinConfig.getApiHost(), "http")) {
            reqUrl.append("http://");
        }
        reqUrl.append(bbinConfig.getApiHost());
        reqUrl.append("/app/WebService/JSON/display.php/Transfer");
        // 加密KEY
        String key = NumUtil.genRandomNum(8) + EncryptUtils.get32bitMD5(
                bbinConfig.getWebsite() + bbinConfig.getAccount(account) + orderNo + bbinConfig.getKeybTransfer() + DateUtils.now("yyyyMMdd", "GMT-4")
        ) + NumUtil.genRandomNum(2);
        BBinReqBody reqBody = new BBinReqBody();
        reqBody.setWebsite(bbinConfig.getWebsite());
        reqBody.setUsername(bbinConfig.getAccount(account));
        reqBody.setUppername(bbinConfig.getAgent());
        reqBody.setRemitno(orderNo);
        // compareTo(0D) > 0 sends IN for 50.0; 0.0 and -50.0 both send OUT.
        reqBody.setAction(amount.compareTo(0D) > 0 ? ACTION_IN : ACTION_OUT);
        // intValue truncates toward zero before abs, so -12.7 becomes 12 and 0.9 becomes 0.
        reqBody.setRemit(Math.abs(amount.intValue()));
        reqBody.setKey(key);
        String json = JSON.toJSONString(reqBody);
        // 发送请求
        String resp = null;
        // Failures are logged with the raw response and rethrown unchanged.
        try{
            logger.info("[BBIN]转账，请求URL：" + reqUrl + "，请求参数：" + json);
            resp = HttpClientUtils.doPost(reqUrl.toString(), json);
            TypeReference<BBinRespBody<BBinData>> typeRef = new TypeReference<BBinRespBody<BBinData>>(){};
            BBinRespBody<BBinData> respBody = JSON.parseObject(resp, typeRef, new Feature[]{});
            BBinData data = respBody.getData();
            if (respBody.isResult()) {
                // isResult() is already true here, so this returns true.
                return respBody.isResult();
            }else{
                if (!"22002".equals(data.getCode())) {
                    throw new BusinessException("BBIN/"+data.getCode(), data.getMessage(), null);
                }
                // After creating the member the same transfer is sent again with the same orderNo.
                // Each retry builds a fresh key, and a repeated 22002 recurses again.
                checkAndcreateMember(account);
                return transfer(account, amount, orderNo);
            }
        }catch (Exception ex){
            logger.error("[BBIN]转账，响应数据：" + resp);
            throw ex;
        }
    }

    /**
     * Always throws, so callers get no trial session from this service.
     */
    @Override
    public String free() throws Exception{
        throw new Exception("[BBIN]不可以试玩！");
    }

    /**
     * The member is created first so the login URL works for a first-time player. The URL is only
     * built here, never requested. The login key is built with genRandomNum(7) and genRandomNum(1)
     * around the digest.
     */
    @Override
    public String play(String account, String gameType, String ip, Boolean isMobile, String baseUrl) throws Exception {
        // 检查并新增会员
        checkAndcreateMember(account);
        // 加密KEY
        String key = NumUtil.genRandomNum(7) + EncryptUtils.get32bitMD5(
                bbinConfig.getWebsite() + bbinConfig.getAccount(account) + bbinConfig.getKeybLogin() + DateUtils.now("yyyyMMdd", "GMT-4")
        ) + NumUtil.genRandomNum(1);
        // 请求跳转地址
        StringBuilder reqUrl = new StringBuilder();
        if (!StringUtils.startsWith(bbinConfig.getGameHost(), "http")) {
            reqUrl.append("http://");
        }
        reqUrl.append(bbinConfig.getGameHost());
        reqUrl.append("/app/WebService/JSON/display.php/Login");
        reqUrl.append("?website=");
        reqUrl.append(bbinConfig.getWebsite());
        reqUrl.append("&uppername=");
        reqUrl.append(bbinConfig.getAgent());
        reqUrl.append("&username=");
        reqUrl.append(bbinConfig.getAccount(account));
        reqUrl.append("&password=");
        // The member's password is placed in the query string of the returned URL.
        reqUrl.append(bbinConfig.getPassword(account));
        reqUrl.append("&page_site=");
        // gameType is passed through as page_site with no checks.
        reqUrl.append(gameType);
        reqUrl.append("&key=");
        reqUrl.append(key);
        return reqUrl.toString();
    }

    /**
     * Throws unless config enables the service; it returns nothing.
     */
    @Override
    public void isOpen() throws Exception {
        if (!bbinConfig.isOpen()) {
            throw new BusinessException("BBIN/NOT-SUPPORT", "游戏未接入", null);
        }
    }

    /**
     * 查询下注记录
     * @param param
     */
    public BBinRespBody<ArrayList<BBinBetRecordRep>> getBetRecord(BBinParam param, int getCount) throws Exception {
        // 请求URL
        StringBuilder reqUrl = new StringBuilder();
        // Same URL rule as the other endpoints, against the API host rather than the game host
        // used by play.
        if (!StringUtils.startsWith(bbinConfig.getApiHost(), "http")) {
            reqUrl.append("http://");
        }
        reqUrl.append(bbinConfig.getApiHost());
        reqUrl.append("/app/WebService/JSON/display.php/BetRecord");
        // 加密KEY
        String key = NumUtil.genRandomNum(9) + EncryptUtils.get32bitMD5(
                bbinConfig.getWebsite() + "" + bbinConfig.getKeybBetRecord() + DateUtils.now("yyyyMMdd", "GMT-4")
        ) + NumUtil.genRandomNum(8);
        // 请求参数
        BBinReqBody reqBody = new BBinReqBody();
        reqBody.setWebsite(bbinConfig.getWebsite());
        reqBody.setUppername(bbinConfig.getAgent());
        // The BBinParam fields are copied as is, and the page size comes from config rather than
        // the caller. Passing getCount through lets record track retries.
        reqBody.setRounddate(param.getRoundDate());
        reqBody.setStarttime(param.getStartTime());
        reqBody.setEndtime(param.getEndTime());
        reqBody.setGamekind(param.getGameKind());
        reqBody.setGameSubkind(param.getGameSubkind());
        reqBody.setGametype(param.getGameType());
        reqBody.setPage(param.getPageNo());
        reqBody.setPagelimit(bbinConfig.getPagelimit());
        reqBody.setKey(key);
        String reqJson = JSON.toJSONString(reqBody);
        return record(reqUrl.toString(), reqJson, getCount);
    }

    /**
     * 查询视讯游戏下注记录（WagersRecordBy38）
     * @param param
     */
    public BBinRespBody<ArrayList<BBinBetRecordRep>> WagersRecordBy38(BBinParam param, int getCount) throws Exception {
        // 请求URL
        StringBuilder reqUrl = new StringBuilder();
        if (!StringUtils.startsWith(bbinConfig.getApiHost(), "http")) {
            reqUrl.append("http://");
        }
        reqUrl.append(bbinConfig.getApiHost());
        reqUrl.append("/app/WebService/JSON/display.php/WagersRecordBy38");
        // 加密KEY
        String key = NumUtil.genRandomNum(9) + EncryptUtils.get32bitMD5(
                bbinConfig.getWebsite() + "" + bbinConfig.getKeybBetRecord() + DateUtils.now("yyyyMMdd", "GMT-4")
        ) + NumUtil.genRandomNum(8);
        // 请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("website", bbinConfig.getWebsite());
        params.put("uppername", bbinConfig.getAgent());
        params.put("action", "BetTime");
        // start_date and end_date both take roundDate, so one query covers a single day narrowed
        // by starttime and endtime.
        params.put("start_date", param.getRoundDate());
        params.put("end_date", param.getRoundDate());
        params.put("starttime", param.getStartTime());
        params.put("endtime", param.getEndTime());
        params.put("pagelimit", bbinConfig.getPagelimit());
        params.put("page", param.getPageNo());
        params.put("key", key);
        // The request is the same shape as WagersRecordBy30 apart from the endpoint path.
        String reqJson = JSON.toJSONString(params);
        return record(reqUrl.toString(), reqJson, getCount);
    }

    /**
     * 查询视讯游戏下注记录（WagersRecordBy30）
     * @param param
     */
    public BBinRespBody<ArrayList<BBinBetRecordRep>> WagersRecordBy30(BBinParam param, int getCount) throws Exception {
        // 请求URL
        StringBuilder reqUrl = new StringBuilder();
        if (!StringUtils.startsWith(bbinConfig.getApiHost(), "http")) {
            reqUrl.append("http://");
        }
        reqUrl.append(bbinConfig.getApiHost());
        reqUrl.append("/app/WebService/JSON/display.php/WagersRecordBy30");
        // 加密KEY
        String key = NumUtil.genRandomNum(9) + EncryptUtils.get32bitMD5(
                bbinConfig.getWebsite() + "" + bbinConfig.getKeybBetRecord() + DateUtils.now("yyyyMMdd", "GMT-4")
        ) + NumUtil.genRandomNum(8);
        // 请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("website", bbinConfig.getWebsite());
        params.put("uppername", bbinConfig.getAgent());
        params.put("action", "BetTime");
        params.put("start_date", param.getRoundDate());
        params.put("end_date", param.getRoundDate());
        params.put("starttime", param.getStartTime());
        params.put("endtime", param.getEndTime());
        params.put("pagelimit", bbinConfig.getPagelimit());
        params.put("page", param.getPageNo());
        params.put("key", key);
        String reqJson = JSON.toJSONString(params);
        return record(reqUrl.toString(), reqJson, getCount);
    }

    /**
     * Posts a prepared bet-record request and retries only on code 44003. Starting from getCount
     * 0, calls run at 0, 1, 2 and 3, so there are at most 4 requests. The call at 3 still sleeps 5
     * s before throwing.
     */
    public BBinRespBody<ArrayList<BBinBetRecordRep>> record(String reqUrl, String reqJson, int getCount) throws Exception {
        // 发送请求
        String resp = null;
        try{
            logger.info("[BBIN]获取下注记录，请求URL：" + reqUrl + "，请求参数：" + reqJson);
            resp = HttpClientUtils.doPost(reqUrl, reqJson);
            TypeReference<BBinRespBody<String>> typeRef = new TypeReference<BBinRespBody<String>>(){};
            // Parsed once with string data just to read result and, on failure, the error object.
            BBinRespBody<String> respBody = JSON.parseObject(resp, typeRef, new Feature[]{});
            if (respBody.isResult()) {
                TypeReference<BBinRespBody<ArrayList<BBinBetRecordRep>>> typeRef2 = new TypeReference<BBinRespBody<ArrayList<BBinBetRecordRep>>>(){};
                // The same response text is parsed a second time so data becomes a typed list of
                // records.
                return JSON.parseObject(resp, typeRef2, new Feature[]{});
            }else{
                BBinData bbinData = JSON.parseObject(respBody.getData(), BBinData.class);
                if("44003".equals(bbinData.getCode())){
                    logger.info("BBIN/"+bbinData.getCode() + "," + bbinData.getMessage() + ",params=" + reqJson);
                    // 响应码为44003时，间隔5000ms后再次调用下注记录，最多重试3次
                    Thread.sleep(5000);
                    if(getCount >= 3){
                        throw new BusinessException("BBIN/"+bbinData.getCode(), bbinData.getMessage(), null);
                    }
                    // The same body, key included, is sent again, so the key's date must still
                    // hold.
                    return record(reqUrl, reqJson, (getCount + 1));
                }else{
                    // Every code other than 44003 fails at once.
                    throw new BusinessException("BBIN/"+bbinData.getCode(), bbinData.getMessage(), null);
                }
            }
        }catch (Exception ex){
            logger.error("[BBIN]获取下注记录，响应数据：" + resp);
            throw ex;
        }
    }

    /**
     * 检查和新建会员
     * @param account
     */
    public void checkAndcreateMember(String account) throws Exception{
        // 请求URL
        StringBuilder reqUrl = new StringBuilder();
        // This runs before login and after code 22002 from balance or transfer. It returns
        // normally when the member is created or already in the state that code 21001 reports.
        if (!StringUtils.startsWith(bbinConfig.getApiHost(), "http")) {
            reqUrl.append("http://");
        }
        reqUrl.append(bbinConfig.getApiHost());
        reqUrl.append("/app/WebService/JSON/display.php/CreateMember");
        // 加密KEY
        String key = NumUtil.genRandomNum(2) + EncryptUtils.get32bitMD5(
                bbinConfig.getWebsite() + bbinConfig.getAccount(account) + bbinConfig.getKeybCreateMember() + DateUtils.now("yyyyMMdd", "GMT-4")
        ) + NumUtil.genRandomNum(8);
        // 请求参数
        BBinReqBody reqBody = new BBinReqBody();
        reqBody.setWebsite(bbinConfig.getWebsite());
        reqBody.setUsername(bbinConfig.getAccount(account));
        reqBody.setUppername(bbinConfig.getAgent());
        // The password comes from config for this account, so play's login URL uses the same one.
        reqBody.setPassword(bbinConfig.getPassword(account));
        reqBody.setKey(key);
        String json = JSON.toJSONString(reqBody);
        // 日志中隐藏会员密码
        String logJson = StringUtils.replace(json, bbinConfig.getPassword(account), "******");
        // 发送请求
        String resp = null;
        try{
            logger.info("[BBIN]检查和新增会员，请求URL：" + reqUrl + "，请求参数：" + logJson);
            resp = HttpClientUtils.doPost(reqUrl.toString(), json);
            TypeReference<BBinRespBody<BBinData>> typeRef = new TypeReference<BBinRespBody<BBinData>>(){};
            BBinRespBody<BBinData> respBody = JSON.parseObject(resp, typeRef, new Feature[]{});
            // getData() is read before the result check, so the response must carry a data object
            // even on success.
            String code = respBody.getData().getCode();
            // Accepts either a true result or code 21001; any other code throws with the service's
            // message.
            if(!(respBody.isResult() || "21001".equals(code))){
                throw new BusinessException("BBIN/"+code, respBody.getData().getMessage(), null);
            }
        }catch (Exception ex){
            logger.error("[BBIN]检查和新增会员，响应数据：" + resp);
            throw ex;
        }
    }

    /**
     * 查询会员转帐是否成功
     * @param orderNo
     */
    public Boolean checkTransfer(String orderNo) throws Exception{
        // 请求URL
        StringBuilder reqUrl = new StringBuilder();
        // Asks whether the transfer with this order number succeeded. It returns true or throws
        // with the service's code, never false.
        if (!StringUtils.startsWith(bbinConfig.getApiHost(), "http")) {
            reqUrl.append("http://");
        }
        reqUrl.append(bbinConfig.getApiHost());
        reqUrl.append("/app/WebService/JSON/display.php/CheckTransfer");
        // 加密KEY
        String key = NumUtil.genRandomNum(7) + EncryptUtils.get32bitMD5(
                bbinConfig.getWebsite()  + bbinConfig.getKeybCheckTransfer() + DateUtils.now("yyyyMMdd", "GMT-4")
        ) + NumUtil.genRandomNum(7);
        // 请求参数
        BBinReqBody reqBody = new BBinReqBody();
        reqBody.setWebsite(bbinConfig.getWebsite());
        // The order number given to transfer as remitno is queried back here as transid.
        reqBody.setTransid(orderNo);
        reqBody.setKey(key);
        String json = JSON.toJSONString(reqBody);
        // 发送请求
        String resp = null;
        try{
            logger.info("[BBIN]查询会员转帐是否成功，请求URL：" + reqUrl + "，请求参数：" + json);
            resp = HttpClientUtils.doPost(reqUrl.toString(), json);
            TypeReference<BBinRespBody<BBinData>> typeRef = new TypeReference<BBinRespBody<BBinData>>(){};
            BBinRespBody<BBinData> respBody = JSON.parseObject(resp, typeRef, new Feature[]{});
            BBinData data = respBody.getData();
            if (respBody.isResult()) {
                return true;
            }else{
                // An unfinished or unknown transfer comes back as an exception carrying the
                // returned code.
                throw new BusinessException("BBIN/"+data.getCode(), data.getMessage(), null);
            }
        }catch (Exception ex){
            logger.error("[BBIN]查询会员转帐是否成功，响应数据：" + resp);
            throw ex;
        }
    }

}
