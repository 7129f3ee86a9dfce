/*
 * Connects this platform to the JB game service through form POSTs to the "/channelHandle" path on
 * the configured host, behind the GameApi interface. Each request puts a numeric action code and
 * its fields into a parenthesized string and encrypts it with the configured key. That string is
 * sent with the agent name, a millisecond timestamp and an MD5 of agent, timestamp and md5 key.
 * Replies are JSON whose "result" object carries a "code", where "0" means success; on code "2",
 * balance and transfer first log the player in through player(). Money crosses the wire in
 * hundredths, and the injected JbConfig is the only state the methods share.
 */
package com.cz.gameplat.live.core.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.jb.bean.JbBetRecordRep;
import com.cz.gameplat.live.core.config.JbConfig;
import com.cz.gameplat.live.core.utils.DateUtils;
import com.cz.gameplat.live.core.utils.Encrypt;
import com.cz.gameplat.live.core.utils.HttpClientUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * JB接口服务实现
 *
 */
@Component("jbApi")
public class JbApi implements GameApi {

    /**
     * 日志
     */
    private static final Logger logger = LoggerFactory.getLogger(JbApi.class);

    /**
     * jb配置
     */
    @Resource
    private JbConfig jbConfig;

    /**
     * Delegates to balance(), so a player who has not entered the game gets logged in and reported
     * as 0.0 rather than raising an error.
     */
    @Override
    public Double getBalance(String account) throws Exception {
        return balance(account);
    }

    @Override
    public boolean transfer(String account, Double amount, String orderNum) throws Exception {
        String respJson = "";
        // Only a strictly positive amount is a deposit; zero and negative amounts go to withdraw
        // with their absolute value, and a null amount fails on unboxing before any request.
        if (amount > 0) {
            // 上分 ，转入游戏
            respJson = deposit(account, Math.round(amount * 100), orderNum);
        } else {
            // 下分，转出游戏
            respJson = withdraw(account, Math.round(Math.abs(amount) * 100), orderNum);
        }
        // The same scaled value both requests were sent, kept as a double so it can be compared
        // with the echoed "gold" and reused for the retry; for example, -3.456 becomes 345.6,
        // which rounds to 346 and is kept as 346.0.
        Double reqAmount = (double) Math.round(Math.abs(amount) * 100);
        // A reply without a "result" object fails here with an exception rather than a false
        // return.
        JSONObject jsonObject = JSON.parseObject(respJson);
        // 提取返回参数对象并判断执行是否成功
        String respCode = jsonObject.getJSONObject("result").getString("code");
        if (StringUtils.equals(respCode, "0")) {
            // 成功
            if (jsonObject.containsKey("gold")) {
                // When the reply echoes a top-level "gold", success also needs an exact Double
                // match with the requested hundredths; for example, gold 1250 matches a 12.5
                // transfer (1250.0), and any other value returns false even though the code is
                // "0".
                return reqAmount.equals(jsonObject.getDouble("gold"));
            } else {
                // With no echoed amount, the "0" code alone counts as success.
                return true;
            }
        } else if (StringUtils.equals(respCode, "2")) {
            // Code "2" is the same code the balance query treats as the player not having entered
            // the game. The code logs the player in with an empty IP and game "0", then repeats
            // the request once with the same order number and amount.
            player(account, "", "0");
            // The sign test is repeated so the retry takes the same deposit or withdraw path, and
            // reqAmount is passed already scaled, so it is not multiplied by 100 a second time.
            respJson = amount > 0 ? deposit(account, reqAmount, orderNum) : withdraw(account, reqAmount, orderNum);
            JSONObject retryJson = JSON.parseObject(respJson);
            // The retry is judged by the same code and gold rules as the first reply, and no third
            // attempt is made; any code but "0" yields false.
            return StringUtils.equals(retryJson.getJSONObject("result").getString("code"), "0")
                    && (!retryJson.containsKey("gold") || reqAmount.equals(retryJson.getDouble("gold")));
        } else {
            // 失败
            return false;
        }
    }

    /**
     * 判断是否成功
     *
     * @param orderNum
     * @return true ： 成功 false ： 失败
     * @throws Exception
     */
    private boolean checkTransfer(String orderNum) throws Exception {

        // Answers true for every order number without making a request.
        return true;
    }

    @Override
    public String free() throws Exception {
        // Free trial play is not offered, so every call throws.
        throw new Exception("[JB]不可以试玩！");
    }

    /**
     * Makes sample calls with fixed accounts, times and amounts and prints their results, then
     * shows a date parse and a random id.
     */
    public static void main(String[] args) throws Exception {

        // JB 时间获取
        new Date();

        new JbApi().getRecord("20180521000000", "20180521232000", "0", "4000");
        // JB 登入玩游戏
        String gamelink = new JbApi().player("cc001", "127.0.0.1", "0");
        System.out.println(gamelink);

        // JB上分 增加游戏币
        String deposit = new JbApi().deposit("cc001", 100, "123123123123");
        System.out.println(deposit);

        // JB用户余额查询
        Double balance = new JbApi().balance("cc001");
        System.out.println(balance);

        System.out.println();

        // 创建时间转换
        String strTime = "2018-04-23T03:21:05-04:00";

        // The XXX pattern reads the "-04:00" zone offset, so the parsed Date is a correct instant
        // regardless of the local time zone.
        Date createTime = DateUtils.format(strTime, "yyyy-MM-dd'T'HH:mm:ssXXX");
        System.out.println(DateUtil.getUSToAMES(createTime));

        String createTimeStr = DateUtil.dateToYMDHMS(DateUtils.format(strTime, "yyyy-MM-dd'T'HH:mm:ssXXX"));
        System.out.println(createTimeStr);

        // Removing the dashes from a random UUID leaves 32 hexadecimal characters.
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        System.out.println(uuid);
    }

    /**
     * 玩家进入游戏
     *
     * @param account  游戏账号
     * @param ip       IP地址
     * @param gameType 游戏类型
     * @return 游戏地址
     */
    public String player(String account, String ip, String gameType) throws Exception {
        // 组装HTTP请求链接
        StringBuilder apiUrl = new StringBuilder(this.jbConfig.getHost());
        // Every action is posted to this one path; the action code inside the encrypted parameter
        // string selects the operation.
        apiUrl.append("/channelHandle");

        // 请求消息体（表单提交）
        org.apache.http.Header[] header = { new BasicHeader("Content-Type", "application/x-www-form-urlencoded") };

        // One Date supplies both the signing timestamp and the time part of the order id, so the
        // two agree.
        Date dtNow = new Date();
        String timestamp = String.valueOf(dtNow.getTime());
        // 请求参数
        StringBuilder strParam = new StringBuilder();
        // The parameter string is wrapped in parentheses before encryption, the same as in every
        // other request here.
        strParam.append("(");

        // Action 0 with gold 0 enters the game without moving any money.
        strParam.append("action=0");
        strParam.append("&act=" + this.jbConfig.getAccount(account));
        strParam.append("&gold=0");
        // The order id joins the agent name, the formatted current time and the mapped account, so
        // it is built here rather than passed in by the caller.
        strParam.append("&orderid=" + this.jbConfig.getAgentName() + DateUtil.dateToYMDHMSNo(dtNow)
                + this.jbConfig.getAccount(account));
        // Callers inside this class pass an empty IP and game "0" when they log the player in only
        // to register them.
        strParam.append("&ip=" + ip);
        strParam.append("&linecode=1");

        strParam.append("&gameid=" + gameType);
        strParam.append(")");

        // These four form fields are the same for every action; only the encrypted "param"
        // differs.
        Map<String, String> postParams = new HashMap<String, String>();
        // 代理账号
        postParams.put("agent", this.jbConfig.getAgentName());
        // 时间戳
        postParams.put("timestamp", timestamp);
        // 加密参数
        postParams.put("param", Encrypt.AESUNURLEncrypt_Pony(strParam.toString(), this.jbConfig.getDesKey()));
        // 秘钥验证
        postParams.put("key", Encrypt.MD5(this.jbConfig.getAgentName() + timestamp + this.jbConfig.getMd5key()));

        // Starts empty so the catch block has something to log when the POST itself fails.
        String respJson = "";

        try {
            logger.info("[JB]登录游戏，请求URL：" + apiUrl + "，请求参数：" + account);
            respJson = HttpClientUtils.doPost(apiUrl.toString(), postParams, header);
            JSONObject jsonObject = JSON.parseObject(respJson);
            // 提取返回参数对象并判断执行是否成功
            String respCode = jsonObject.getJSONObject("result").getString("code");
            logger.error("[JB]登录游戏，响应数据：" + respJson);

            // A non-zero code gives an empty URL, not an exception; balance, transfer and
            // queryUserIsOnline discard this return value, so a failed login does not stop them.
            if (!respCode.equals("0")) {
                return "";
            }
            // 返回游戏地址
            return jsonObject.getJSONObject("result").getString("url");
        } catch (Exception ex) {
            logger.error("[JB]登录游戏，响应数据：" + respJson);
            // Errors are logged with whatever reply was received and then rethrown unchanged.
            throw ex;
        }
    }

    /**
     * 余额查询
     *
     * @param account 游戏账号
     * @return 余额
     */
    public Double balance(String account) throws Exception {
        // 组装HTTP请求链接
        StringBuilder apiUrl = new StringBuilder(this.jbConfig.getHost());
        apiUrl.append("/channelHandle");

        // 请求消息体（表单提交）
        org.apache.http.Header[] header = { new BasicHeader("Content-Type", "application/x-www-form-urlencoded") };

        Date dtNow = new Date();
        String timestamp = String.valueOf(dtNow.getTime());
        // 请求参数
        StringBuilder strParam = new StringBuilder();
        strParam.append("(");

        // Action 1 reads the balance and sends only the account, with no gold or order id.
        strParam.append("action=1");
        strParam.append("&act=" + this.jbConfig.getAccount(account));
        strParam.append(")");

        Map<String, String> postParams = new HashMap<String, String>();
        // 代理账号
        postParams.put("agent", this.jbConfig.getAgentName());
        // 时间戳
        postParams.put("timestamp", timestamp);
        // 加密参数
        postParams.put("param", Encrypt.AESUNURLEncrypt_Pony(strParam.toString(), this.jbConfig.getDesKey()));
        // 秘钥验证
        postParams.put("key", Encrypt.MD5(this.jbConfig.getAgentName() + timestamp + this.jbConfig.getMd5key()));

        String respJson = "";

        try {
            logger.info("[JB]余额查询，请求URL：" + apiUrl + "，请求参数：" + account);
            respJson = HttpClientUtils.doPost(apiUrl.toString(), postParams, header);
            JSONObject jsonObject = JSON.parseObject(respJson);
            // 提取返回参数对象并判断执行是否成功
            String respCode = jsonObject.getJSONObject("result").getString("code");
            logger.error("[JB]余额查询，响应数据：" + respJson);

            // A null code fails with an exception here, which the catch below logs and rethrows.
            if (respCode.equals("0")) {
                // 返回余额
                return Double.valueOf(jsonObject.getJSONObject("result").getString("gold")) / 100;
            } else if (respCode.equals("2")) {
                // 玩家未进入游戏
                player(account, "", "0");
                // Returns 0.0 after the login call whether or not that login succeeded.
                return 0.0;
            } else {
                // Any other code is a failed query and is reported as an error.
                throw new Exception("[JB]余额查询失败：" + respCode);
            }
        } catch (Exception ex) {
            // This also catches the exception thrown just above for unknown codes, so those
            // replies are logged before they are rethrown.
            logger.error("[JB]余额查询，响应数据：" + respJson);
            throw ex;
        }

    }

    /**
     * Action 5 asks whether the player is online, and it logs the player in when the reply says
     * they are not.
     */
    public String queryUserIsOnline(String account) throws Exception {
        // 组装HTTP请求链接
        StringBuilder apiUrl = new StringBuilder(this.jbConfig.getHost());
        apiUrl.append("/channelHandle");

        // 请求消息体（表单提交）
        org.apache.http.Header[] header = { new BasicHeader("Content-Type", "application/x-www-form-urlencoded") };

        Date dtNow = new Date();
        String timestamp = String.valueOf(dtNow.getTime());
        // 请求参数
        StringBuilder strParam = new StringBuilder();
        strParam.append("(");

        strParam.append("action=5");
        strParam.append("&act=" + this.jbConfig.getAccount(account));
        strParam.append(")");

        Map<String, String> postParams = new HashMap<String, String>();
        // 代理账号
        postParams.put("agent", this.jbConfig.getAgentName());
        // 时间戳
        postParams.put("timestamp", timestamp);
        // 加密参数
        postParams.put("param", Encrypt.AESUNURLEncrypt_Pony(strParam.toString(), this.jbConfig.getDesKey()));
        // 秘钥验证
        postParams.put("key", Encrypt.MD5(this.jbConfig.getAgentName() + timestamp + this.jbConfig.getMd5key()));

        String respJson = "";

        try {
            logger.info("[JB]查询用户是否在线，请求URL：" + apiUrl + "，请求参数：" + account);
            respJson = HttpClientUtils.doPost(apiUrl.toString(), postParams, header);
            JSONObject jsonObject = JSON.parseObject(respJson);
            // 提取返回参数对象并判断执行是否成功
            String respCode = jsonObject.getJSONObject("result").getString("code");
            String status = jsonObject.getJSONObject("result").getString("status");
            logger.error("[JB]查询用户是否在线，响应数据：" + respJson);

            // Code "0" with status "0" is read as the player not being in the game, which triggers
            // a login; any other combination does nothing.
            if ("0".equals(respCode) && "0".equals(status)) {
                // 玩家未进入游戏
                player(account, "", "0");
            }

            // Always returns an empty string, so the result of the check and the login URL do not
            // reach the caller.
            return "";
        } catch (Exception ex) {
            logger.error("[JB]查询用户是否在线，响应数据：" + respJson);
            throw ex;
        }

    }

    /**
     * 上分 ，转入游戏
     *
     * @param account
     * @param amount
     * @param orderNum
     * @return 响应数据
     */
    public String deposit(String account, double amount, String orderNum) throws Exception {
        // 组装HTTP请求链接
        StringBuilder apiUrl = new StringBuilder(this.jbConfig.getHost());
        apiUrl.append("/channelHandle");

        // 请求消息体（表单提交）
        org.apache.http.Header[] header = { new BasicHeader("Content-Type", "application/x-www-form-urlencoded") };

        Date dtNow = new Date();
        String timestamp = String.valueOf(dtNow.getTime());
        // 请求参数
        StringBuilder strParam = new StringBuilder();
        strParam.append("(");

        // Action 2 adds game currency; this method returns the raw reply and leaves the code and
        // gold checks to transfer.
        strParam.append("action=2");
        strParam.append("&act=" + this.jbConfig.getAccount(account));
        // The caller has already scaled the amount by 100. The plain decimal form keeps the
        // decimal part, so 1250 is sent as "1250.0".
        strParam.append("&gold=" + BigDecimal.valueOf(amount).toPlainString());
        // The caller's order number is sent as is, so the retry in transfer repeats the same order
        // id.
        strParam.append("&orderid=" + orderNum);
        strParam.append(")");

        Map<String, String> postParams = new HashMap<String, String>();
        // 代理账号
        postParams.put("agent", this.jbConfig.getAgentName());
        // 时间戳
        postParams.put("timestamp", timestamp);
        // 加密参数
        postParams.put("param", Encrypt.AESUNURLEncrypt_Pony(strParam.toString(), this.jbConfig.getDesKey()));
        // 秘钥验证 key=MD5.encode("{agent}{timestamp}{md5key}")
        postParams.put("key", Encrypt.MD5(this.jbConfig.getAgentName() + timestamp + this.jbConfig.getMd5key()));

        String respJson = "";

        try {
            logger.info("[JB]上分 增加游戏币，请求URL：" + apiUrl + "，请求参数：" + strParam);
            respJson = HttpClientUtils.doPost(apiUrl.toString(), postParams, header);
            logger.error("[JB]上分 增加游戏币，响应数据：" + respJson);

            // The reply is returned without parsing, so a reply that is not JSON only fails later,
            // when transfer reads it.
            return respJson;
        } catch (Exception ex) {
            logger.error("[JB]上分 增加游戏币，响应数据：" + respJson);
            throw ex;
        }

    }

    /**
     * 下分 ，转出游戏
     *
     * @param account
     * @param amount
     * @param orderNum
     * @return 响应数据
     */
    public String withdraw(String account, double amount, String orderNum) throws Exception {
        // 组装HTTP请求链接
        StringBuilder apiUrl = new StringBuilder(this.jbConfig.getHost());
        apiUrl.append("/channelHandle");

        // 请求消息体（表单提交）
        org.apache.http.Header[] header = { new BasicHeader("Content-Type", "application/x-www-form-urlencoded") };

        Date dtNow = new Date();
        String timestamp = String.valueOf(dtNow.getTime());
        // 请求参数
        StringBuilder strParam = new StringBuilder();
        strParam.append("(");

        // Action 3 removes game currency; the amount must already be positive and in hundredths,
        // which transfer takes care of.
        strParam.append("action=3");
        strParam.append("&act=" + this.jbConfig.getAccount(account));
        // Uses the same plain decimal form as deposit, so 346 goes out as "346.0".
        strParam.append("&gold=" + BigDecimal.valueOf(amount).toPlainString());
        strParam.append("&orderid=" + orderNum);
        strParam.append(")");

        Map<String, String> postParams = new HashMap<String, String>();
        // 代理账号
        postParams.put("agent", this.jbConfig.getAgentName());
        // 时间戳
        postParams.put("timestamp", timestamp);
        // 加密参数
        postParams.put("param", Encrypt.AESUNURLEncrypt_Pony(strParam.toString(), this.jbConfig.getDesKey()));
        // 秘钥验证 key=MD5.encode("{agent}{timestamp}{md5key}")
        postParams.put("key", Encrypt.MD5(this.jbConfig.getAgentName() + timestamp + this.jbConfig.getMd5key()));

        String respJson = "";

        try {
            logger.info("[JB]下分 ，请求URL：" + apiUrl + "，请求参数：" + strParam);
            respJson = HttpClientUtils.doPost(apiUrl.toString(), postParams, header);
            logger.error("[JB]下分 ，响应数据：" + respJson);

            return respJson;
        } catch (Exception ex) {
            logger.error("[JB]下分 ，响应数据：" + respJson);
            throw ex;
        }

    }

    /**
     * 获取下注记录
     *
     * @param starttime // 起始时间 Date 类型格式 YmdHis
     * @param endtime   // 结束时间 Date 类型格式 YmdHis
     * @param offset    // 起点位置 int 检索记录起点位置（从0开始）
     * @param count     // 记录条数 int 检索记录条数
     * @return 响应数据，失败时为空串
     */
    public String view(String starttime, String endtime, String offset, String count) throws Exception {

        // 组装HTTP请求链接
        StringBuilder apiUrl = new StringBuilder(this.jbConfig.getHost());
        apiUrl.append("/channelHandle");

        // 请求消息体（表单提交）
        org.apache.http.Header[] header = { new BasicHeader("Content-Type", "application/x-www-form-urlencoded") };

        Date dtNow = new Date();
        String timestamp = String.valueOf(dtNow.getTime());
        // 请求参数
        StringBuilder strParam = new StringBuilder();
        strParam.append("(");

        // Action 12 fetches bet records in a time window and pages them with offset and count.
        strParam.append("action=12");
        // Times are 14-digit year-to-second strings such as "20180521000000".
        strParam.append("&start=" + starttime);
        strParam.append("&end=" + endtime);
        strParam.append("&offset=" + offset);
        strParam.append("&count=" + count);

        strParam.append(")");

        Map<String, String> postParams = new HashMap<String, String>();
        // 代理账号
        postParams.put("agent", this.jbConfig.getAgentName());
        // 时间戳
        postParams.put("timestamp", timestamp);
        // 加密参数
        postParams.put("param", Encrypt.AESUNURLEncrypt_Pony(strParam.toString(), this.jbConfig.getDesKey()));
        // 秘钥验证 key=MD5.encode("{agent}{timestamp}{md5key}")
        postParams.put("key", Encrypt.MD5(this.jbConfig.getAgentName() + timestamp + this.jbConfig.getMd5key()));

        String respJson = "";

        try {
            logger.info("[JB]获取下注记录，请求URL：" + apiUrl);
            respJson = HttpClientUtils.doPost(apiUrl.toString(), postParams, header);
            JSONObject jsonObject = JSON.parseObject(respJson);
            // 提取返回参数对象并判断执行是否成功
            String respCode = jsonObject.getJSONObject("result").getString("code");

            logger.error("[JB]获取下注记录，响应数据：" + respJson);

            // Any non-zero code becomes an empty string, unlike balance, which throws on unknown
            // codes.
            if (!respCode.equals("0")) {
                return "";
            }

            return respJson;
        } catch (Exception ex) {
            logger.error("[JB]获取下注记录，响应数据：" + respJson);
            throw ex;
        }
    }

    public List<JbBetRecordRep> getRecord(String starttime, String endtime, String offset, String count)
            throws Exception {
        try {
            // The count argument is not forwarded; every call asks for 500 records from the given
            // offset.
            String respJson = view(starttime, endtime, offset, "500");

            JSONObject jsonObject = JSON.parseObject(respJson);
            // 提取返回参数对象并判断执行是否成功
            String respCode = jsonObject.getJSONObject("result").getString("code");

            // A non-zero code yields null, not an empty list, so callers must check for null.
            if (!respCode.equals("0")) {
                return null;
            }
            // The records come from the "list" field inside "result" and are mapped onto
            // JbBetRecordRep by field name.
            List<JbBetRecordRep> jbBet = JSON.parseArray(jsonObject.getJSONObject("result").getString("list"),
                    JbBetRecordRep.class);

            return jbBet;
        } catch (Exception ex) {
            // Only a fixed message is logged here; the exception carries the details and is
            // rethrown.
            logger.error("[JB]获取下注记录，错误：");
            throw ex;
        }
    }

    @Override
    public String play(String account, String gameType, String ip, Boolean isMobile, String baseUrl) throws Exception {
        // The interface passes the game type before the IP, so the two are swapped for player();
        // the device flag and base URL do not change the request.
        return this.player(account, ip, gameType);
    }

    @Override
    public void isOpen() throws Exception {
        // When the JB service is switched off in config, this throws BusinessException with code
        // "JB/NOT-SUPPORT".
        if (!this.jbConfig.isOpen()) {
            throw new BusinessException("JB/NOT-SUPPORT", "游戏未接入", null);
        }
    }
}
