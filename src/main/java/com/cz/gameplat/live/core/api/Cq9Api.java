/*
 * Connects this service to a remote game platform over HTTP: player accounts, login tokens,
 * balances, deposits and withdrawals, game launch links and bet-record pages. Each remote call
 * builds its URL from cq9Config.getHost(), sends cq9Config.getApiKey() in an Authorization header
 * and parses the JSON reply with fastjson. On failure it logs the raw response and rethrows.
 * Balance and transfer calls read status.code, where "0" means success and "2" makes the code
 * create the player through player() with the password from cq9Config.getPassword(account).
 * Launching a game runs play, then gamelink, then checkOrCreateAccout, which checks, creates or
 * logs in the player to obtain a user token. Bet records are read page by page through getRecord
 * over view, with the PageSize field setting both the requested page size and the page-count
 * divisor.
 */
package com.cz.gameplat.live.core.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.cq.bean.CqBetRecordRep;
import com.cz.gameplat.live.core.api.cq.bean.CqRespBody;
import com.cz.gameplat.live.core.config.Cq9Config;
import com.cz.gameplat.live.core.entity.GameDataDict;
import com.cz.gameplat.live.core.service.LiveGameDataDictService;
import com.cz.gameplat.live.core.utils.DateUtils;
import com.cz.gameplat.live.core.utils.HttpClientUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("cq9Api")
public class Cq9Api implements GameApi {

    private static final Logger logger = LoggerFactory.getLogger(Cq9Api.class);

    @Resource
    private Cq9Config cq9Config;

    @Resource
    LiveGameDataDictService liveGameDataDictService;

    /**
     * Page size for bet-record queries; getRecord sends it as the pagesize parameter and also
     * divides TotalSize by it to count pages, so changing it changes both.
     */
    private int PageSize = 500;

    @Override
    public Double getBalance(String account) throws Exception {
        // A missing account makes balance() create the player and return "0", so the result here
        // is then 0.0.
        String balance = balance(account);
        return Double.valueOf(balance);
    }

    @Override
    public boolean transfer(String account, Double amount, String orderNum) throws Exception{
        String resp_json = "";
    	if(amount > 0) {
    		resp_json = deposit(account,amount,orderNum);
    	}
    	else {
    		resp_json = withdraw(account,Math.abs(amount),orderNum);
    	}

        // deposit and withdraw return the raw reply unparsed, so the status code is read here; the
        // reply must carry a status object with a code.
        JSONObject jsonObject = JSON.parseObject(resp_json);
        String status_code = jsonObject.getJSONObject("status").getString("code");
        // Code "0" is success, code "2" means the account is missing, and any other code returns
        // false without retrying.
        if (status_code.equals("0")) {
            return true;
        }
        else if (status_code.equals("2")) {
            // 账户不存在，创建后重试
            this.player(account, cq9Config.getPassword(account),"");
            // After creating the missing account the same call is repeated once with the same orderNum,
            // so the retry carries the same mtcode as the first attempt.
            resp_json = amount > 0 ? deposit(account,amount,orderNum) : withdraw(account,Math.abs(amount),orderNum);
            // Only one retry happens: if the repeated call returns anything but "0", the result is
            // false and the player is not created again.
            return "0".equals(JSON.parseObject(resp_json).getJSONObject("status").getString("code"));
        }
        else {
            return false;
        }
    }


    /**
     * 检测交易是否成功
     * @param orderNum
     * @return
     * @throws Exception
     */
    private boolean checkTransfer(String orderNum) throws Exception {
        return true;
    }

    @Override
    public String free() throws Exception{
        // Always throws, so trial play is never offered through this API.
        throw new Exception("[CQ]不可以试玩！");
    }

    /**
     * 查询账户是否存在
     *
     * @param account
     * @return
     */
    public boolean checkAccount(String account) throws Exception{
        StringBuilder sb = new StringBuilder(cq9Config.getHost());
        sb.append("/gameboy/player/check/");
        sb.append(account);
        String resp_json = "";
        Header[] header = { new BasicHeader("Authorization",
                cq9Config.getApiKey()) };
        try {
            logger.info("[CQ]查询账户是否存在，请求URL：" + sb + "，请求参数："
                    + account);
            resp_json = HttpClientUtils.doGet(sb.toString(), header);
            JSONObject jsonObject = JSON.parseObject(resp_json);
            boolean data = jsonObject.getBoolean("data");
            return data;
        } catch (Exception e) {
            logger.error("[CQ]查询账户是否存在，响应数据：" + resp_json);
            throw e;
        }
    }

    /**
     * 建立Player
     *
     * @param account
     * @param password
     * @return
     */
    public boolean player(String account,String password,String nickname) throws Exception{
        StringBuilder sb = new StringBuilder(cq9Config.getHost());
        sb.append("/gameboy/player");
        String resp_json = "";
        Header[] header = { new BasicHeader("Authorization",
                cq9Config.getApiKey()),new BasicHeader("Content-Type",
                "application/x-www-form-urlencoded")};
        Map<String, String> params = new HashMap<String ,String>();
        params.put("account", account);
        params.put("password", password);
        params.put("nickname", nickname);
        try {
            logger.info("[CQ]建立Player，请求URL：" + sb + "，请求参数："
                    + account);
            resp_json = HttpClientUtils.doPost(sb.toString(), params,header);
            JSONObject jsonObject = JSON.parseObject(resp_json);
            String resp_account = jsonObject.getJSONObject("data").getString("account");
            if(!resp_account.equals(account)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("[CQ]建立Player，响应数据：" + resp_json);
            throw e;
        }
    }

    /**
     * 检测并创建游戏账号
     *
     * @param account
     * @return
     */
    public String checkOrCreateAccout(String account) throws Exception{
        try {
            if(!this.checkAccount(account)) {
                if(this.player(account, cq9Config.getPassword(account),"")) {
                    return this.login(account, cq9Config.getPassword(account));
                }
                return "";
            }

            // 取得token
            String userToken = this.GetUserToken(account);
            if (StringUtil.isNotBlank(userToken)) {
                return userToken;
            }
            return this.login(account, cq9Config.getPassword(account));
        } catch (Exception e) {
            logger.error("[CQ]检测并创建游戏账号，响应数据：");
            throw e;
        }
    }

    /**
     * 查詢玩家token
     *
     * @param account
     * @return
     */
    public String GetUserToken(String account) throws Exception{
        StringBuilder sb = new StringBuilder(cq9Config.getHost());
        sb.append("/gameboy/player/token/");
        sb.append(account);
        String resp_json = "";
        Header[] header = { new BasicHeader("Authorization",
                cq9Config.getApiKey()) };
        try {
            logger.info("[CQ]查询玩家token，请求URL：" + sb + "，请求参数："
                    + account);
            resp_json = HttpClientUtils.doGet(sb.toString(), header);
            JSONObject jsonObject = JSON.parseObject(resp_json);
            String usertoken = jsonObject.getJSONObject("data").getString("usertoken");
            String status = jsonObject.getJSONObject("data").getString("status");
            if(!status.equals( "login")) {
                return "";
            }

            return usertoken;
        } catch (Exception e) {
            logger.error("[CQ]查询玩家token，响应数据：" + resp_json);
            throw e;
        }
    }

    /**
     * 登錄Login
     *
     * @param account
     * @param password
     * @return
     */
    public String login(String account,String password) throws Exception{
        StringBuilder sb = new StringBuilder(cq9Config.getHost());
        sb.append("/gameboy/player/login");
        String resp_json = "";
        Header[] header = { new BasicHeader("Authorization",
                cq9Config.getApiKey()),new BasicHeader("Content-Type",
                "application/x-www-form-urlencoded")};
        Map<String, String> params = new HashMap<String ,String>();
        params.put("account", account);
        params.put("password", password);
        try {
            logger.info("[CQ]登录Login，请求URL：" + sb + "，请求会员："
                    + account);
            resp_json = HttpClientUtils.doPost(sb.toString(), params,header);
            JSONObject jsonObject = JSON.parseObject(resp_json);
            String usertoken = jsonObject.getJSONObject("data").getString("usertoken");
            return usertoken;
        } catch (Exception e) {
            logger.error("[CQ]登录Login，响应数据：" + resp_json);
            throw e;
        }
    }

    /**
     * 取款
     *
     * @param account
     * @param amount
     * @return
     */
    public String withdraw(String account,Double amount,String orderNum) throws Exception{
        StringBuilder sb = new StringBuilder(cq9Config.getHost());
        sb.append("/gameboy/player/withdraw");
        String resp_json = "";
        Header[] header = { new BasicHeader("Authorization",
                cq9Config.getApiKey()),new BasicHeader("Content-Type",
                "application/x-www-form-urlencoded")};
        Map<String, String> params = new HashMap<String ,String>();
        params.put("account", account);
        params.put("mtcode", orderNum);
        // The amount is written in plain notation from its shortest decimal form, so 50 is sent as "50.0".
        params.put("amount", BigDecimal.valueOf(amount).toPlainString());
        // The event time is written in a fixed GMT-4 zone, and the XXX pattern adds the offset, so
        // the value ends in "-04:00".
        params.put("eventTime", DateUtils.now("yyyy-MM-dd'T'HH:mm:ssXXX","GMT-4"));
        try {
            logger.info("[CQ]取款，请求URL：" + sb + "，请求会员："
                    + account);
            resp_json = HttpClientUtils.doPost(sb.toString(), params,header);
            return resp_json;
        } catch (Exception e) {
            logger.error("[CQ]取款，响应数据：" + resp_json);
            throw e;
        }
    }

    /**
     * 查詢余额
     *
     * @param account
     * @return
     */
    public String balance(String account) throws Exception{
        StringBuilder sb = new StringBuilder(cq9Config.getHost());
        sb.append("/gameboy/player/balance/");
        sb.append(account);
        String resp_json = "";
        Header[] header = { new BasicHeader("Authorization",
                cq9Config.getApiKey()) };
        try {
            String balance = "0";
            logger.info("[CQ]查询余额，请求URL：" + sb + "，请求参数："
                    + account);
            resp_json = HttpClientUtils.doGet(sb.toString(), header);
            JSONObject jsonObject = JSON.parseObject(resp_json);
            String  status_code = jsonObject.getJSONObject("status").getString("code");
            // 成功 数据
            if(status_code.equals("0")) {
                balance = jsonObject.getJSONObject("data").getString("balance");
                return balance;
            }
            // 账户不存在，重新创建账户
            else if(status_code.equals("2")) {
                this.player(account, cq9Config.getPassword(account),"");
                return "0";
            }
            // This exception is raised inside the try, so the catch block logs the response and
            // rethrows it.
            throw new Exception("[CQ]查询余额失败，状态码：" + status_code);
        } catch (Exception e) {
            logger.error("[CQ]查询余额，响应数据：" + resp_json);
            throw e;
        }
    }


    /**
     * 存款
     *
     * @param account
     * @param amount
     * @param orderNum
     * @return
     */
    public String deposit(String account,double amount,String orderNum) throws Exception{
        StringBuilder sb = new StringBuilder(cq9Config.getHost());
        sb.append("/gameboy/player/deposit");
        String resp_json = "";
        Header[] header = { new BasicHeader("Authorization",
                cq9Config.getApiKey()),new BasicHeader("Content-Type",
                "application/x-www-form-urlencoded")};
        Map<String, String> params = new HashMap<String ,String>();
        params.put("account", account);
        params.put("mtcode", orderNum);
        // The amount is written in plain notation from its shortest decimal form, so 100 is sent as "100.0".
        params.put("amount", BigDecimal.valueOf(amount).toPlainString());
        params.put("eventTime", DateUtils.now("yyyy-MM-dd'T'HH:mm:ssXXX","GMT-4"));
        try {
            logger.info("[CQ]存款，请求URL：" + sb + "，请求会员："
                    + account);
            resp_json = HttpClientUtils.doPost(sb.toString(), params,header);
            return resp_json;
        } catch (Exception e) {
            logger.error("[CQ]存款，响应数据：" + resp_json);
            throw e;
        }
    }


    /**
     * 查询游戏连结
     * @param account
     * @param gamehall
     * @param gamecode
     * @param gameplat
     * @return
     * @throws Exception
     */
    public String gamelink(String account,String gamehall,String gamecode,String gameplat) throws Exception{

        // The token is obtained first, so calling gamelink for an unknown account also creates
        // that player on the platform; a "" token from a failed creation is still sent below.
        String userToken = this.checkOrCreateAccout(account);

        StringBuilder sb = new StringBuilder(cq9Config.getHost());
        sb.append("/gameboy/player/gamelink");
        String resp_json = "";
        Header[] header = { new BasicHeader("Authorization",
                cq9Config.getApiKey()),new BasicHeader("Content-Type",
                "application/x-www-form-urlencoded")};
        Map<String, String> params = new HashMap<String ,String>();
        params.put("usertoken", userToken);
        params.put("gamehall", gamehall);
        params.put("gamecode", gamecode);
        params.put("gameplat", gameplat);
        // The language is fixed, so every link is requested in zh-cn.
        params.put("lang", "zh-cn");
        try {
            logger.info("[CQ]取得游戏连结，请求URL：" + sb);
            resp_json = HttpClientUtils.doPost(sb.toString(), params,header);

            JSONObject jsonObject = JSON.parseObject(resp_json);
            // The launch link is read from data.url; a reply without data throws and is logged by
            // the catch below.
            String url = jsonObject.getJSONObject("data").getString("url");
            return url;
        } catch (Exception e) {
            logger.error("[CQ]取得游戏连结，响应数据：" + resp_json);
            throw e;
        }
    }

    /**
     * 注单查询
     * @param starttime
     * @param endtime
     * @param page
     * @param account
     * @param pagesize
     * @return
     */
    public String view(String starttime,String endtime,String page,String account,String pagesize) throws Exception{
        StringBuilder sb = new StringBuilder(cq9Config.getHost());
        sb.append("/gameboy/order/view");
        sb.append("?starttime=");
        sb.append(starttime);
        sb.append("&endtime=");
        sb.append(endtime);
        sb.append("&page=");
        sb.append(page);
        sb.append("&account=");
        sb.append(account);
        sb.append("&pagesize=");
        sb.append(pagesize);

        String resp_json = "";
        Header[] header = { new BasicHeader("Authorization",
                cq9Config.getApiKey())
        };
        try {
            logger.info("[CQ]注单查询，请求URL：" + sb);
            resp_json = HttpClientUtils.doGet(sb.toString(), header);
            return resp_json;
        } catch (Exception e) {
            logger.error("[CQ]注单查询，响应数据：" + resp_json);
            throw e;
        }
    }


    /**
     * Fetches the game catalogue and saves one GameDataDict per entry with liveCode "cq". Each
     * record takes its Chinese name from the nameset item whose lang is zh-cn, or "" when no item
     * matches.
     */
    public void list() throws Exception{
        StringBuilder sb = new StringBuilder("http://api.cqgame.games");
        sb.append("/gameboy/game/list/");
        sb.append("cq9");

        String resp_json = "";
        Header[] header = { new BasicHeader("Authorization",
                "YOUR_CQ9_API_TOKEN")
        };
        try {
            logger.info("[CQ]查询玩家token，请求URL：" + sb + "，请求参数："
                    + "");
            resp_json = HttpClientUtils.doGet(sb.toString(), header);


            JSONObject jsonObject = JSON.parseObject(resp_json);
            JSONArray myJsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < myJsonArray.size(); i++){
                GameDataDict gameDateDict = new GameDataDict();
                JSONObject myObj = myJsonArray.getJSONObject(i);

                JSONArray nameset = myObj.getJSONArray("nameset");
                String chinaName = "";
                // If several nameset items are zh-cn, the last one wins because each match
                // overwrites chinaName.
                for (int j = 0; j < nameset.size(); j++){
                    JSONObject nameObj = nameset.getJSONObject(j);
                    if(nameObj.getString("lang").equals("zh-cn")) {
                        chinaName = nameObj.getString("name");
                    }
                }
                String imageName = "";
                // Spaces are removed from the game name only, so gamecode "G1" with gamename
                // "Lucky Star" gives "G1_LuckyStar.png".
                imageName = myObj.getString("gamecode") + "_" + myObj.getString("gamename").replace(" ","") + ".png";
                gameDateDict.setGameType(myObj.getString("gamecode"));
                gameDateDict.setLiveCode("cq");
                gameDateDict.setChineseName(chinaName);
                gameDateDict.setImageName(imageName);
                gameDateDict.setGameKind(myObj.getString("gametype"));
                gameDateDict.setEnglishName(myObj.getString("gamename"));
                gameDateDict.setH5ImageName("");
                gameDateDict.setIsH5(0);
                gameDateDict.setIsFlash(0);
                // Entries are saved one at a time, so an exception partway through leaves the
                // earlier entries saved and skips the rest.
                liveGameDataDictService.save(gameDateDict);
            }
        } catch (Exception e) {
            logger.error("[CQ]查询玩家token，响应数据：" + resp_json);
            throw e;
        }

    }


    /**
     * Parses an offset timestamp with the same pattern used for eventTime and prints two date
     * conversions from DateUtil. It also prints a random UUID with its dashes removed, which
     * leaves 32 hex characters of the original 36.
     */
    public static void main(String args[]) throws Exception{
        String strTime = "2018-04-23T03:21:05-04:00";
        Date createTime = DateUtils.format(strTime,"yyyy-MM-dd'T'HH:mm:ssXXX");

        System.out.println(DateUtil.getUSToAMES(createTime)) ;
        String createTimeStr = DateUtil.dateToYMDHMS(DateUtils.format(strTime,"yyyy-MM-dd'T'HH:mm:ssXXX"));
        System.out.println(createTimeStr);

        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        System.out.println(uuid);

    }

    @Override
	public String play(String account, String gameType, String ip, Boolean isMobile, String baseUrl) throws Exception{
	    String gamelink = this.gamelink(account, "cq9",gameType,"web");

	    return gamelink;
	}

    @Override
    public void isOpen() throws Exception {
        // Returns normally when the config reports the game as open, and otherwise throws a
        // BusinessException that callers can use to refuse the game.
        if (!cq9Config.isOpen()) {
            throw new BusinessException("CQ9/NOT-SUPPORT", "游戏未接入", null);
        }
    }
    
    /**
     * Fetches one page of bet records for the time window across all accounts, because the account
     * argument is not passed on and view gets "". Returns null when the status code is not "0".
     */
    public CqRespBody getRecord (String starttime, String endtime, String page, String account)throws Exception{
        try {
        	CqRespBody body = new CqRespBody();
        	
            String resp_json = view(starttime, endtime, page, "", String.valueOf(PageSize));

            JSONObject jsonObject = JSON.parseObject(resp_json);
            String code = jsonObject.getJSONObject("status").getString("code");
            if (!code.equals("0")) {
                return null;
            }
            
            String totalSize = jsonObject.getJSONObject("data").getString("TotalSize");
            // The Data field is a JSON array string that fastjson maps onto CqBetRecordRep objects
            // by field name.
            List<CqBetRecordRep> cqBet = JSON.parseArray(jsonObject.getJSONObject("data").getString("Data"), CqBetRecordRep.class);
            // Integer division plus one gives the page count stored as total size: TotalSize 1200
            // with PageSize 500 gives 1200/500 + 1 = 3, and TotalSize 0 gives 1.
            body.setTotalSize(Integer.valueOf(totalSize)/this.PageSize+1);    //计算页数
            body.setCqBetRecordRepList(cqBet);
            
            return body;
        } catch (Exception e) {
            logger.error("[CQ]注单查询，错误：");
            throw e;
        }
    }
}
