/*
 * Adapts account operations to an OG API. Every call puts its arguments into one "$"-separated
 * key=value string, Base64-encodes it and signs it with an MD5 of the encoded text plus a user
 * key, sent as the params and key query parameters of a GET. Replies are XML, turned by XmlUtils
 * into a body whose result field decides success. Accounts are created when needed: play always
 * calls the check-and-create method first, while balance and transfer call it only when the reply
 * says the account is missing.
 */
package com.cz.gameplat.live.core.api;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.og.bean.OgBetRecordRep;
import com.cz.gameplat.live.core.api.og.bean.OgRespBody;
import com.cz.gameplat.live.core.config.OgConfig;
import com.cz.gameplat.live.core.utils.EncryptUtils;
import com.cz.gameplat.live.core.utils.HttpClientUtils;
import com.cz.gameplat.live.core.utils.XmlUtils;

import java.math.BigDecimal;
import java.util.Base64;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class OgApi implements GameApi {

    private static final Logger logger = LoggerFactory.getLogger(OgApi.class);

    /**
     * Direction values for the type parameter of a transfer: "in" for positive amounts and "out"
     * for zero or negative ones.
     */
    private static final String TRANSFER_IN = "in";
    private static final String TRANSFER_OUT = "out";

    /**
     * "0" means a missing account in balance replies but a failed transfer in transfer replies,
     * and "1" means success.
     */
    private static final String RESULT_ZERO = "0";
    private static final String RESULT_ONE = "1";
    private static final String RESULT_ACCOUNT_NO_EXIST = "account_no_exist";
    private static final String RESULT_RECORD_NO_DATA = "No_Data";

    @Resource
    private OgConfig ogConfig;

    private static final Base64.Encoder BASE64_ENCODER = Base64.getEncoder();

    /**
     * A result containing a dot after its first character is read as the balance, so "12.50" gives
     * 12.5. A result of "0" creates the account and returns 0. A value without a decimal point,
     * such as "10", is thrown as an error code.
     */
    @Override
    public Double getBalance(String account) throws Exception {
        StringBuilder params = new StringBuilder();
        params.append("agent=").append(ogConfig.getAgent());
        // Fields are joined with "$" rather than "&" because buildUrl encodes the whole string
        // into one parameter.
        params.append("$username=").append(ogConfig.getAccount(account));
        params.append("$password=").append(ogConfig.getPassword(account));
        params.append("$method=gb"); // 请求方法 gb
        String apiUrl = buildUrl(ogConfig.getCashApiUrl(), params.toString());
        String resp =null;
        try {
            logger.info("[OG]获取余额，请求URL："+apiUrl);
            resp = HttpClientUtils.doGet(apiUrl,null);
            logger.info("[OG]获取余额，响应参数："+resp);
            OgRespBody respBody = XmlUtils.ogRespXml2RespBody(resp);
            String result = respBody.getResult();
            if(RESULT_ZERO.equals(result)){ //账户不存在
                if (this.checkAndCreateAccount(account)) return 0D;
            }
            if(result.indexOf(".")>0){ //正常返回余额
                return Double.valueOf(result);
            }else{
                throw new BusinessException("OG/" +result,result,null);
            }
        }catch (Exception ex){
            logger.error("[OG]获取余额，响应参数："+resp);
            throw ex;
        }
    }

  
    /**
     * Sends the absolute amount with an in or out type. Result "1" returns true and "0" returns
     * false. "account_no_exist" creates the account and calls this method again with the same
     * orderNo, so the same bill number is sent twice; any other result throws.
     */
    @Override
    public boolean transfer(String account, Double amount, String orderNo) throws Exception {
        StringBuilder params = new StringBuilder();
        params.append("agent=").append(ogConfig.getAgent());
        params.append("$username=").append(ogConfig.getAccount(account));
        params.append("$password=").append(ogConfig.getPassword(account));
        params.append("$billno=").append(orderNo);
        params.append("$type=").append(amount > 0 ? TRANSFER_IN : TRANSFER_OUT);
        params.append("$credit=").append(BigDecimal.valueOf(Math.abs(amount)).toPlainString());
        params.append("$method=ptc");
        String apiUrl = buildUrl(ogConfig.getPayApiUrl(), params.toString());
        String resp =null;
        try{
            logger.info("[OG]转帐，请求URL："+apiUrl);
            resp = HttpClientUtils.doGet(apiUrl,null);
            OgRespBody respBody = XmlUtils.ogRespXml2RespBody(resp);
            String result = respBody.getResult();
            //1 成功  account_no_exist 不存在
            if(RESULT_ONE.equals(result)){
                return true;
            }else if (RESULT_ZERO.equals(result)){
                return false;
            }else if (RESULT_ACCOUNT_NO_EXIST.equals(result)){
                if (this.checkAndCreateAccount(account)) return this.transfer(account,amount,orderNo);
            }
            throw new BusinessException("OG/" +result,result,null);
        }catch (Exception ex){
            logger.error("[OG]转帐，响应参数："+resp);
            throw ex;
        }

    }
    

    /**
     * Demo play is refused with a plain Exception.
     */
    @Override
    public String free() throws Exception {
        throw new Exception("[OG]不可以试玩！");
    }

    /**
     * Builds the launch URL locally after making sure the account exists; no request is made here.
     * The browser then calls the cash API with method tg. Game type, kind, iframe and data id are
     * fixed, so the URL depends only on the configuration and the account.
     */
    @Override
    public String play(String account, String gameType, String ip, Boolean isMobile,String baseUrl) throws Exception {
        this.checkAndCreateAccount(account);
        StringBuilder params = new StringBuilder();
        params.append("agent=").append(ogConfig.getAgent());
        params.append("$username=").append(ogConfig.getAccount(account));
        params.append("$truename=").append(ogConfig.getAccount(account));
        params.append("$password=").append(ogConfig.getPassword(account));
        params.append("$domain=").append(ogConfig.getDomain());
        params.append("$gametype=1");
        params.append("$gamekind=0");
        params.append("$iframe=1$dataid=1");
        params.append("$platformname=").append(ogConfig.getPlatformName());
        params.append("$lang=").append(ogConfig.getLang());
        params.append("$method=tg");
        return buildUrl(ogConfig.getCashApiUrl(), params.toString());
    }

    @Override
    public void isOpen() throws Exception {
        if (!ogConfig.isOpen()){
            throw new BusinessException("OG/" + "NOT-SUPPORT","游戏未接入",null);
        }
    }

    /**
     * 获取流水
     */
    public List<OgBetRecordRep> getBetRecord(Long vendorId) throws Exception{
        StringBuilder params = new StringBuilder();
        params.append("agent=").append(ogConfig.getAgent());
        params.append("$vendorid=").append(vendorId);
        params.append("$method=gbrbv");
        String resp =null;
        try{
            String apiUrl = buildUrl(ogConfig.getGetApiUrl(),params.toString());
            logger.info("[OG]获取投注记录，请求URL："+apiUrl);
            resp = HttpClientUtils.doGet(apiUrl,null);
            OgRespBody respBody = XmlUtils.ogRespXml2RespBody(resp);
            String result = respBody.getResult();
            if(!result.isEmpty() && !RESULT_RECORD_NO_DATA.equals(result)){
                throw new BusinessException("OG/" + result,result,null);
            }
            return respBody.getList();
        }catch (Exception ex){
            logger.error("[OG]获取投注记录，响应数据："+resp);
            throw ex;
        }

    }

    /**
     * 检测并创建账号
     */
    private Boolean checkAndCreateAccount(String account) throws Exception {
        StringBuilder params=new StringBuilder();
        params.append("agent=").append(ogConfig.getAgent());
        params.append("$username=").append(ogConfig.getAccount(account));
        params.append("$moneysort=").append("CNY");
        params.append("$password=").append(ogConfig.getPassword(account));
        params.append("$limit=").append("1,1,1,1,1,1,1,1,1,1,1,1,1,1");
        params.append("$limitvideo=").append("50");
        params.append("$limitroulette=").append("6");
        params.append("$method=caca");
        String resp =null;
        try {
            String apiUrl = buildUrl(ogConfig.getCashApiUrl(),params.toString());
            logger.info("[OG]检测并创建帐户，请求URL："+apiUrl);
            resp = HttpClientUtils.doGet(apiUrl,null);
            OgRespBody respBody = XmlUtils.ogRespXml2RespBody(resp);
            String result = respBody.getResult();
            if(!RESULT_ONE.equals(result)){
                throw new BusinessException("OG/" + result,result,null);
            }
            return true;
        }catch (Exception ex){
            logger.error("[OG]检测并创建帐户，响应数据："+resp);
            throw ex;
        }
    }

    /**
     * OG组织openapi 访问地址
     */
    private String buildUrl(String apiUrl,String params) throws Exception {
        params=BASE64_ENCODER.encodeToString(params.getBytes("UTF-8"));
        String key=EncryptUtils.get32bitMD5 (params+ogConfig.getUserKey());
        StringBuilder url = new StringBuilder(apiUrl);
        url.append("?params=").append(params);
        url.append("&key=").append(key);
        return url.toString();
    }

  
}
