/*
 * Wraps one remote game-account HTTP API behind GameApi. Each call puts an action code, the
 * current millisecond timestamp and the prefixed uid into a map, serializes it to JSON, encrypts
 * it with the configured key and IV, and appends the result to the API URL after "x=". The reply
 * is parsed into JdbRespBody, and the code branches on its status string. getBalance, transfer and
 * play all begin with checkOrCreateAccout, so a player's remote account is created on first use.
 * Only the injected JdbConfig is shared, and no state is kept between calls.
 */
package com.cz.gameplat.live.core.api;

import com.alibaba.fastjson.JSON;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.jdb.bean.JdbBetRecordRep;
import com.cz.gameplat.live.core.api.jdb.bean.JdbRespBody;
import com.cz.gameplat.live.core.config.JdbConfig;
import com.cz.gameplat.live.core.utils.EncryptUtils;
import com.cz.gameplat.live.core.utils.HttpClientUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class JdbApi  implements GameApi {

    private static final Logger logger= LoggerFactory.getLogger(JdbApi.class);

    /**
     * Supplies the API URL, dc value, agent name, AES key and IV, and maps a login name to the
     * remote uid through getAccount; every request is built from it.
     */
    @Resource
    private JdbConfig jdbConfig;

    /**
     * 查询、创建游戏用户
     * @param account
     * @return
     */
    public JdbRespBody checkOrCreateAccout(String account) throws Exception {
        String respJson=null;
        JdbRespBody jdbData=null;
        // The base URL ends in "x=" so that the encrypted payload can be concatenated directly;
        // this method applies no further encoding of its own.
        String apiUrl=new String(jdbConfig.getApiUrl()+"?dc="+jdbConfig.getDc()+"&x=");
        try{
            HashMap<String,Object> params=new HashMap<>();
            params.put("action",15);
            // ts is taken fresh for each request, so two requests with the same other fields still
            // produce different encrypted payloads.
            params.put("ts",new Date().getTime());
            params.put("parent",jdbConfig.getAgentName());
            params.put("uid",jdbConfig.getAccount(account));

            // The payload is the JSON of the map; HashMap fixes no key order, so field order in
            // the JSON can vary.
            String encryptParams= EncryptUtils.encrypt(JSON.toJSON(params).toString(),jdbConfig.getKey(),jdbConfig.getIv());
            logger.info("[JDB]查询游戏账号是否存在，请求URL："+apiUrl+encryptParams);
            respJson= HttpClientUtils.doGet(apiUrl+encryptParams,null);
            jdbData= JSON.parseObject(respJson,JdbRespBody.class);
            // If the reply carries no status, getStatus() returns null and equals throws; that
            // lands in the catch, which logs the raw response and rethrows.
            if(jdbData.getStatus().equals("0000")){
                logger.info("[JDB]查询游戏账号成功，账号："+jdbConfig.getAccount(account));
                return jdbData;
            }
            // Only status 7501 leads to the create request; any other non-0000 status skips it and
            // falls through to the final return with the query reply.
            if(jdbData.getStatus().equals("7501")){
                HashMap<String,Object> createuserParams=new HashMap<>();
                createuserParams.put("action",12);
                createuserParams.put("ts",new Date().getTime());
                createuserParams.put("parent",jdbConfig.getAgentName());
                createuserParams.put("uid",jdbConfig.getAccount(account));
                // uid is the mapped account, while name is the raw login name as passed in.
                createuserParams.put("name",account);
                // New accounts start with credit_allocated 0; money reaches them only through
                // transfer.
                createuserParams.put("credit_allocated",0);

                encryptParams=EncryptUtils.encrypt(JSON.toJSON(createuserParams).toString(),jdbConfig.getKey(),jdbConfig.getIv());
                logger.info("[JDB]游戏账号不存在，创建游戏账号，请求URL："+apiUrl+encryptParams);
                respJson= HttpClientUtils.doGet(apiUrl+encryptParams,null);
                jdbData= JSON.parseObject(respJson,JdbRespBody.class);
                if(jdbData.getStatus().equals("0000")){
                    logger.info("[JDB]游戏账号创建成功");
                    return jdbData;
                }else if(jdbData.getStatus().equals("7602")){
                    logger.info("[JDB]游戏账号已存在无需重复创建");
                    // On 7602 the method calls itself, so the caller receives a fresh query reply
                    // rather than the create reply.
                    return checkOrCreateAccout(account);
                }
            }
        }catch (Exception ex){
            logger.error("[JDB]查询、创建游戏账号失败，响应数据："+respJson);
            // respJson holds whichever reply arrived last, the query or the create, so the log
            // shows the one that was being handled.
            throw ex;
        }
        // Reached with a non-0000 body when the query returned neither 0000 nor 7501, or when the
        // create returned neither 0000 nor 7602; callers check the status themselves.
        return jdbData;
    }

    /**
     * 获取用户余额
     * @param loginName
     * @return
     */
    @Override
    public Double getBalance(String loginName) throws Exception {
        //判断游戏账号是否存在，不存在创建游戏账号
        JdbRespBody jdbData=checkOrCreateAccout(loginName);
        // The balance comes from the first element of data, and an absent or empty list yields 0.
        // For example, data [{balance: 12.5}] returns 12.5.
        if(jdbData.getStatus().equals("0000")){
            return jdbData.getData()!=null&&jdbData.getData().size()>0?
                    jdbData.getData().get(0).getBalance().doubleValue():0;
        }else{
            logger.error("[JDB]查询账户是否存在失败，失败原因："+jdbData.getErr_text());
            // The message is the err_text of whichever non-0000 body checkOrCreateAccout returned.
            throw new Exception(jdbData.getErr_text());
        }
    }

    /**
     * 玩家转账
     * @param loginName
     * @param amount
     * @param orderNo
     * @return
     */
    @Override
    public boolean transfer(String loginName, Double amount, String orderNo) throws Exception {
        JdbRespBody jdbData=checkOrCreateAccout(loginName);
        if(jdbData.getStatus().equals("0000")){
            String respJson=null;
            // The account body is discarded; from here on jdbData holds only the transfer reply.
            jdbData=null;
            String apiUrl=new String(jdbConfig.getApiUrl()+"?dc="+jdbConfig.getDc()+"&x=");

            HashMap<String,Object> params=new HashMap<>();
            params.put("action",19);
            params.put("ts",new Date().getTime());
            params.put("parent",jdbConfig.getAgentName());
            params.put("uid",jdbConfig.getAccount(loginName));
            // The caller's order number is sent as serialNo, the reference for this transfer on
            // the remote side.
            params.put("serialNo",orderNo);
            // The amount is sent as given, sign included; the same action is used whatever the
            // direction.
            params.put("amount",amount);
            try{
                String encryptParams= EncryptUtils.encrypt(JSON.toJSON(params).toString(),jdbConfig.getKey(),jdbConfig.getIv());
                logger.info("[JDB]玩家转账，请求URL："+apiUrl+encryptParams);
                respJson= HttpClientUtils.doGet(apiUrl+encryptParams,null);
                jdbData=JSON.parseObject(respJson,JdbRespBody.class);
                if(jdbData.getStatus().equals("0000")){
                    logger.info("[JDB]玩家转账成功，账户总余额："+jdbData.getUserBalance());
                    return true;
                }else{
                    logger.error("[JDB]玩家转账失败，失败原因："+jdbData.getErr_text());
                    // A non-0000 status returns false instead of throwing, unlike getBalance and
                    // play; network or parse failures still throw through the catch.
                    return false;
                }
            }catch (Exception e){
                logger.error("[JDB]玩家转账失败，响应数据："+respJson);
                throw e;
            }
        }else{
            logger.error("[JDB]查询账户是否存在失败，失败原因："+jdbData.getErr_text());
            throw new Exception(jdbData.getErr_text());
        }
    }

    @Override
    public String free() throws Exception {
        // Trial play is not offered, so every call throws.
        throw new Exception("[JDB]不可以试玩！");
    }

    /**
     * 根据游戏类别获取游戏链接
     * @param loginName
     * @param code
     * @return
     */
    @Override
    public String play(String loginName, String code, String ip, Boolean isMobile , String extra) throws Exception {
        JdbRespBody jdbData=checkOrCreateAccout(loginName);
        if(jdbData.getStatus().equals("0000")){
            String respJson=null;
            jdbData=null;
            String apiUrl=new String(jdbConfig.getApiUrl()+"?dc="+jdbConfig.getDc()+"&x=");

            HashMap<String,Object> params=new HashMap<>();
            params.put("action",11);
            params.put("ts",new Date().getTime());
            params.put("uid",jdbConfig.getAccount(loginName));
            params.put("lang","ch");
            // code 格式为 "游戏类型_房间类型"
            params.put("gType",code.split("_")[0]);
            // Splitting on "_" needs at least one underscore, otherwise index 1 throws before any
            // request is sent; for example, "0_8001" gives gType "0" and mType "8001".
            params.put("mType",code.split("_")[1]);
            // isMobile is a Boolean that is unboxed here, so null throws NullPointerException;
            // when it is false, isAPP is left out of the payload.
            if(isMobile){
                params.put("isAPP",true);
            }
            try{
                String encryptParams= EncryptUtils.encrypt(JSON.toJSON(params).toString(),jdbConfig.getKey(),jdbConfig.getIv());
                logger.info("[JDB]玩家登陆获取Token，请求URL："+apiUrl+encryptParams);
                respJson= HttpClientUtils.doGet(apiUrl+encryptParams,null);
                jdbData=JSON.parseObject(respJson,JdbRespBody.class);
                if(jdbData.getStatus().equals("0000")){
                    logger.info("[JDB]登陆获取Token成功，登陆URL："+jdbData.getPath());
                    // The path field of the reply is the login URL handed back to the caller.
                    return jdbData.getPath();
                }else{
                    logger.error("[JDB]登陆获取Token失败，失败原因："+jdbData.getErr_text());
                    // The exception is thrown inside the try, so the catch also logs the raw
                    // response before rethrowing it.
                    throw new Exception(jdbData.getErr_text());
                }
            }catch (Exception e){
                logger.error("[JDB]登陆获取Token失败，响应数据："+respJson);
                throw e;
            }
        }else{
            logger.error("[JDB]查询账户是否存在失败，失败原因："+jdbData.getErr_text());
            throw new Exception(jdbData.getErr_text());
        }
    }

    /**
     * 开放状态
     */
    @Override
    public void isOpen() throws Exception {
        // Returns normally when the config is open; otherwise it throws a BusinessException with
        // code JDB/NOT-SUPPORT.
        if(jdbConfig.isOpen()==false){
            throw new BusinessException("JDB/NOT-SUPPORT","游戏未接入",null);
        }
    }

    /* test **/
    public static void main(String[] args){
        // This manual run sends a query request and then, on 0000, a login request and a
        // bet-record request, all with literal values; the outer catch prints any exception
        // instead of propagating it.
        String apiUrl=new String("https://api.jdb.example/apiRequest.do?dc=TGE&x=");

        HashMap<String,Object> params=new HashMap<>();
        params.put("action",15);
        params.put("ts",new Date().getTime());
        params.put("parent","demoagent");
        params.put("uid","demouser01");

        String respJson=null;
        try{
            logger.info("加密前params："+JSON.toJSON(params).toString());
            logger.info("加密后params："+EncryptUtils.encrypt(JSON.toJSON(params).toString(),"YOUR_AES_KEY","YOUR_AES_IV"));
            apiUrl=apiUrl+ EncryptUtils.encrypt(JSON.toJSON(params).toString(),"YOUR_AES_KEY","YOUR_AES_IV");
            logger.info("url："+apiUrl);
            respJson= HttpClientUtils.doGet(apiUrl,null);
            System.out.println(respJson);
            JdbRespBody jdbData= JSON.parseObject(respJson,JdbRespBody.class);
            if(jdbData.getStatus().equals("0000")){
                // This assumes data holds at least one entry; an empty list throws and reaches the
                // outer catch.
                System.out.println(jdbData.getData().get(0).getBalance());

                //--------------获取登陆URL------------------------------
                apiUrl=new String("https://api.jdb.example/apiRequest.do?dc=TGE&x=");

                HashMap<String,Object> params1=new HashMap<>();
                params1.put("action",11);
                params1.put("ts",new Date().getTime());
                params1.put("uid","demouser01");
                params1.put("lang","ch");
                params1.put("gType","0");
                params1.put("mType","8001");

                try{
                    String encryptParams= EncryptUtils.encrypt(JSON.toJSON(params1).toString(),"YOUR_AES_KEY","YOUR_AES_IV");
                    logger.info("[JDB]玩家登陆获取Token，请求URL："+apiUrl+encryptParams);
                    respJson= HttpClientUtils.doGet(apiUrl+encryptParams,null);
                    jdbData=JSON.parseObject(respJson,JdbRespBody.class);
                    if(jdbData.getStatus().equals("0000")){
                        logger.info("[JDB]登陆获取Token成功，登陆URL："+jdbData.getPath());
                    }else{
                        logger.error("[JDB]登陆获取Token失败，失败原因："+jdbData.getErr_text());
                        throw new Exception(jdbData.getErr_text());
                    }

                    //--------------获取下注详细记录------------------------------
                    HashMap<String,Object> params2=new HashMap<>();
                    params2.put("action",49);
                    params2.put("ts",new Date().getTime());
                    params2.put("parent","demoagent");
                    params2.put("lang","ch");

                    encryptParams = EncryptUtils.encrypt(JSON.toJSON(params2).toString(),"YOUR_AES_KEY","YOUR_AES_IV");
                    // With the clock at 10:30:45, endTime becomes 22:27:00 on the previous day and
                    // startTime 22:20:00. That is a seven-minute window ending twelve hours and
                    // three minutes back, with seconds cleared.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.HOUR_OF_DAY,-12);	//把时间设置为12小时之前的时间
                    cal.add(Calendar.MINUTE,-3);
                    cal.set(Calendar.SECOND, 0);
                    String endTime = sdf.format(cal.getTime());

                    cal.add(Calendar.MINUTE,-7);	//7 mins
                    cal.set(Calendar.SECOND, 0);
                    String startTime = sdf.format(cal.getTime());
                    HashMap<String,Object> params3=new HashMap<>();
                    params3.put("action",29);
                    params3.put("ts",new Date().getTime());
                    params3.put("parent","demoagent");
                    params3.put("starttime",startTime);
                    params3.put("endtime", endTime);
                    encryptParams = EncryptUtils.encrypt(JSON.toJSON(params3).toString(),"YOUR_AES_KEY","YOUR_AES_IV");

                    logger.info("[JDB]获取下注详细记录，请求URL："+apiUrl+encryptParams);
                    respJson = HttpClientUtils.doGet(apiUrl+encryptParams,null);
                    // The bet-record reply is parsed into JdbBetRecordRep rather than JdbRespBody.
                    JdbBetRecordRep betRep =JSON.parseObject(respJson, JdbBetRecordRep.class);
                    logger.info("[JDB]下注详细记录："+respJson);
                    logger.info("[JDB]下注详细记录："+betRep.toString());
                    logger.info("[JDB]下注详细记录："+betRep.getData().toString());
                }catch (Exception e){
                    logger.error("[JDB]登陆获取Token失败，响应数据："+respJson);
                    // This rethrow from the inner block is caught by the outer catch and printed
                    // there.
                    throw e;
                }
            }else{
                System.out.println(jdbData.getErr_text());
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
