/*
 * Wraps the DG live-game HTTP API for one configured agent, for entering a game, trial play,
 * reading balance, transferring funds, checking transfers, and pulling and marking bet reports.
 * Every call posts a JSON DgReqBody to host + "/<path>/" + agentName + "/", parses a DgRespBody,
 * and treats codeId "0" as success. The body is serialized twice, once in full for the wire and
 * once through SECRET_FILTER for the log, so token and password properties are left out of logged
 * JSON. play, getBalance and transfer call checkAndSignUp when the account is reported missing,
 * and a failed transfer is settled by asking checkTransfer about the same order number.
 */
package com.cz.gameplat.live.core.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.live.core.api.dg.bean.DgBetDetailRep;
import com.cz.gameplat.live.core.api.dg.bean.DgMember;
import com.cz.gameplat.live.core.api.dg.bean.DgReqBody;
import com.cz.gameplat.live.core.api.dg.bean.DgRespBody;
import com.cz.gameplat.live.core.config.DgConfig;
import com.cz.gameplat.live.core.utils.HttpClientUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DgApi implements GameApi {

    private static final Logger logger = LoggerFactory.getLogger(DgApi.class);

    // 日志中不输出令牌和密码
    private static final PropertyFilter SECRET_FILTER =
            (object, name, value) -> !"token".equals(name) && !"password".equals(name);

    /**
     * Source of the host, agent name, API token and open flag, and of the mapping from a platform
     * username to the DG account name and password.
     */
    @Resource
    private DgConfig dgConfig;

    /**
     * Logs the player in and returns a game URL built from the URL list and token in the response;
     * gameType, ip and baseUrl are not read here.
     */
    @Override
    public String play(String username, String gameType, String ip, Boolean isMobile, String baseUrl) throws Exception {
        if (!this.dgConfig.isOpen()) {
            throw new BusinessException("BBIN/NOT-SUPPORT", "游戏未开通", null);
        }

        //拼装api地址
        StringBuilder apiUrl = new StringBuilder(this.dgConfig.getHost());
        apiUrl.append("/user/login/").append(this.dgConfig.getAgentName()).append("/");

        // 设置请求参数
        DgMember member = new DgMember();
        // Account and password are derived per user by dgConfig, so the same mapping must be used
        // here and in checkAndSignUp for a signup to be loginable.
        member.setUsername(dgConfig.getAccount(username));
        member.setPassword(dgConfig.getPassword(username));

        DgReqBody<String> reqBody = new DgReqBody<>();
        reqBody.setToken(dgConfig.getToken());
        reqBody.setLang("cn");
        reqBody.setMember(member);

        String reqJson = JSON.toJSONString(reqBody);
        String respJson = null;

        try {
            logger.info("[DG]用户登录，请求URL：" + apiUrl + "，请求参数：" + JSON.toJSONString(reqBody, SECRET_FILTER));
            respJson = HttpClientUtils.doPost(apiUrl.toString(), reqJson);

            TypeReference<DgRespBody<String>> type = new TypeReference<DgRespBody<String>>() {
            };
            // The TypeReference keeps the generic String element type of the response list during
            // parsing.
            DgRespBody<String> respBody = JSON.parseObject(respJson, type);

            String codeId = respBody.getCodeId();
            if ("0".equals(codeId)) {
                ArrayList<String> list = respBody.getList();
                // isMobile is unboxed here, so a null value throws NullPointerException, which the
                // catch below logs and rethrows.
                if (isMobile) {
                    // The response list is read positionally: index 1 for mobile, index 0 for
                    // desktop. With list ["P", "M"] and token "T", mobile yields "MT&language=cn"
                    // and desktop yields "PT".
                    return list.get(1) + respBody.getToken() + "&language=cn";
                } else {
                    return list.get(0) + respBody.getToken();
                }

            } else if ("114".equals(codeId) || "102".equals(codeId)) {
                // 用户不存在且没注册
                this.checkAndSignUp(username);

                // 再次尝试登录
                return this.play(username, null, null, isMobile, baseUrl);

            } else {
                // Codes other than 0, 114 and 102 become a BusinessException with code "DG/" +
                // codeId and no message.
                throw new BusinessException("DG/" + codeId, null, null);
            }
        } catch (Exception ex) {
            // respJson is still null when the POST itself failed, so a logged "null" means no
            // response was received.
            logger.error("[DG]用户登录，响应数据：" + respJson);
            throw ex;
        }
    }

    @Override
    public void isOpen() throws Exception {
        // Throws when the DG integration is disabled in configuration and returns normally
        // otherwise.
        if (!this.dgConfig.isOpen()) {
            throw new BusinessException("DG/NOT-SUPPORT", "游戏未接入", null);
        }
    }

    /**
     * Requests a trial session and returns the first URL in the response list with the response
     * token appended, as on desktop login.
     */
    @Override
    public String free() throws Exception {
        //拼装api地址
        StringBuilder apiUrl = new StringBuilder(this.dgConfig.getHost());
        apiUrl.append("/user/free/").append(this.dgConfig.getAgentName()).append("/");

        DgReqBody<String> reqBody = new DgReqBody<>();
        reqBody.setToken(this.dgConfig.getToken());
        reqBody.setLang("cn");
        // Device is set to a fixed 1 for every trial request.
        reqBody.setDevice(1);

        String reqJson = JSON.toJSONString(reqBody);
        String respJson = null;

        try {
            logger.info("[DG]游戏试玩，请求URL：" + apiUrl + "，请求参数：" + JSON.toJSONString(reqBody, SECRET_FILTER));

            respJson = HttpClientUtils.doPost(apiUrl.toString(), reqJson);

            TypeReference<DgRespBody<String>> type = new TypeReference<DgRespBody<String>>() {
            };
            DgRespBody<String> respBody = JSON.parseObject(respJson, type);

            // Any non-zero code is turned into an exception before the list is read.
            if (!"0".equals(respBody.getCodeId())) {
                throw new BusinessException("DG/" + respBody.getCodeId(), null, null);
            }

            ArrayList<String> list = respBody.getList();
            return list.get(0) + respBody.getToken();
        } catch (Exception ex) {
            logger.error("[DG]游戏试玩，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * Returns the member balance from the response; the raw DgRespBody class is used because only
     * member and codeId are read.
     */
    @Override
    public Double getBalance(String username) throws Exception {
        String apiUrl = this.dgConfig.getHost() + "/user/getBalance/" + this.dgConfig.getAgentName() + "/";

        DgMember member = new DgMember();
        member.setUsername(dgConfig.getAccount(username));

        DgReqBody<String> reqBody = new DgReqBody<>();
        reqBody.setToken(this.dgConfig.getToken());
        reqBody.setMember(member);

        String reqJson = JSON.toJSONString(reqBody);
        String respJson = null;

        try {
            logger.info("[DG]获取余额，请求URL：" + apiUrl + "，请求参数：" + JSON.toJSONString(reqBody, SECRET_FILTER));
            respJson = HttpClientUtils.doPost(apiUrl, reqJson);

            DgRespBody respBody = JSON.parseObject(respJson, DgRespBody.class);
            String codeId = respBody.getCodeId();

            if ("0".equals(codeId)) {
                return respBody.getMember().getBalance();
            } else if ("114".equals(codeId)) {
                this.checkAndSignUp(username);
                // A missing account is registered and reported as a zero balance without querying
                // DG again.
                return 0d;
            } else {
                throw new BusinessException("DG/" + codeId, "请求DG不正确" + codeId, null);
            }
        } catch (Exception ex) {
            logger.error("[DG]获取余额， 响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * Moves amount for the user under orderNo; on any failure it falls back to checkTransfer
     * rather than rethrowing.
     */
    @Override
    public boolean transfer(String username, Double amount, String orderNo) throws Exception {
        String apiUrl = this.dgConfig.getHost() + "/account/transfer/" + this.dgConfig.getAgentName() + "/";

        // 设置请求参数
        DgMember member = new DgMember();
        member.setUsername(dgConfig.getAccount(username));
        member.setAmount(amount);

        DgReqBody<String> reqBody = new DgReqBody<>();
        reqBody.setToken(dgConfig.getToken());
        // The order number goes in the data field, the same field checkTransfer sends, so the
        // later check looks up this exact transfer.
        reqBody.setData(orderNo);
        reqBody.setMember(member);

        String reqJson = JSON.toJSONString(reqBody);
        logger.info("[DG]转账，请求URL：" + apiUrl + "，请求参数：" + JSON.toJSONString(reqBody, SECRET_FILTER));

        String respJson = null;

        try {
            respJson = HttpClientUtils.doPost(apiUrl, reqJson);

            DgRespBody respBody = JSON.parseObject(respJson, DgRespBody.class);

            String codeId = respBody.getCodeId();

            // Only code 0 is reported as success from the direct response.
            if ("0".equals(codeId)) {
                return true;
            } else if ("114".equals(codeId)) {
                this.checkAndSignUp(username);
                // 再次尝试转账
                return this.transfer(username, amount, orderNo);
            } else {
                throw new BusinessException("DG/" + codeId, null, null);
            }
        } catch (Exception e) {
            logger.error("[DG]转账，响应数据：" + respJson, e);
            // Every exception in the try block ends up here, including the BusinessException from
            // a non-zero code and failures from signup or the retry. The result then comes from
            // checkTransfer: true on 0, false on 324, and an exception otherwise.
            return this.checkTransfer(orderNo);
        }
    }

    /**
     * Asks DG for the state of a transfer by order number and maps code 0 to true and 324 to
     * false.
     */
    public boolean checkTransfer(String orderNum) throws Exception {
        String apiUrl = this.dgConfig.getHost() + "/account/checkTransfer/" + this.dgConfig.getAgentName() + "/";

        DgReqBody<String> reqBody = new DgReqBody<>();
        reqBody.setToken(this.dgConfig.getToken());
        reqBody.setData(orderNum);

        String reqJson = JSON.toJSONString(reqBody);
        String respJson = null;

        try {
            logger.info("[DG]检查转账，请求URL：" + apiUrl + "，请求参数：" + JSON.toJSONString(reqBody, SECRET_FILTER));
            respJson = HttpClientUtils.doPost(apiUrl, reqJson);

            DgRespBody respBody = JSON.parseObject(respJson, DgRespBody.class);

            String codeId = respBody.getCodeId();
            if ("0".equals(codeId)) {
                return true;
            } else if ("324".equals(codeId)) {
                return false;
            } else {
                // Any other code is thrown, so callers cannot tell an unknown state from a failed
                // transfer by the return value.
                throw new BusinessException("DG/" + codeId, null, null);
            }
        } catch (Exception ex) {
            logger.error("[DG]检查转账，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * Fetches bet detail records; the request carries only the token, so what is returned is
     * decided by DG.
     */
    public ArrayList<DgBetDetailRep> getReport() throws Exception {
        String apiUrl = this.dgConfig.getHost() + "/game/getReport/" + this.dgConfig.getAgentName() + "/";

        DgReqBody<Long> reqBody = new DgReqBody<>();
        reqBody.setToken(this.dgConfig.getToken());

        String reqJson = JSON.toJSONString(reqBody);
        String respJson = null;

        try {
            logger.info("[DG]抓取注单报表，请求URL：" + apiUrl + "，请求参数：" + JSON.toJSONString(reqBody, SECRET_FILTER));
            respJson = HttpClientUtils.doPost(apiUrl, reqJson);
            logger.info("[DG] post end..... ");
            TypeReference<DgRespBody<DgBetDetailRep>> type = new TypeReference<DgRespBody<DgBetDetailRep>>() {
            };
            DgRespBody<DgBetDetailRep> respBody = JSON.parseObject(respJson, type);
            // The failing response is logged at info here and again at error in the catch below.
            if (!"0".equals(respBody.getCodeId())) {
                //记录抓单失败的错误响应json
                logger.info("[DG]抓取注单报表，响应数据：" + respJson);
                throw new BusinessException("DG/" + respBody.getCodeId(), null, null);
            }
            // Returns the response list as parsed, without copying or checks.
            return respBody.getList();
        } catch (Exception ex) {
            logger.error("[DG]抓取注单报表，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * Sends the given ids in the body list to the markReport endpoint; the Long type parameter of
     * the body matches these ids.
     */
    public void markReport(List<Long> ids) throws Exception {
        String apiUrl = this.dgConfig.getHost() + "/game/markReport/" + this.dgConfig.getAgentName() + "/";

        DgReqBody<Long> reqBody = new DgReqBody<>();
        reqBody.setToken(this.dgConfig.getToken());
        reqBody.setList(ids);

        String respJson = null;

        try {
            String reqJson = JSON.toJSONString(reqBody);
            logger.info("[DG]标记已抓取注单，请求URL：" + apiUrl + "，请求参数：" + JSON.toJSONString(reqBody, SECRET_FILTER));
            respJson = HttpClientUtils.doPost(apiUrl, reqJson);

            DgRespBody respBody = JSON.parseObject(respJson, DgRespBody.class);

            String codeId = respBody.getCodeId();
            // A non-zero code is thrown, and the catch logs the response before rethrowing.
            if (!"0".equals(codeId)) {
                throw new BusinessException("DG/" + respBody.getCodeId(), null, null);
            }
        } catch (Exception ex) {
            logger.info("[DG]标记已抓取注单，响应数据：" + respJson);
            throw ex;
        }
    }

    /**
     * Registers the mapped DG account for username and returns normally if DG accepts it or
     * answers with code 116.
     */
    private void checkAndSignUp(String username) throws Exception {
        // 设置 api 地址
        String apiUrl = this.dgConfig.getHost() + "/user/signup/" + this.dgConfig.getAgentName() + "/";

        // 设置请求参数
        DgMember member = new DgMember();
        member.setUsername(dgConfig.getAccount(username));
        member.setPassword(dgConfig.getPassword(username));
        // Every signup uses currency "CNY", a win limit of 0.0 and data "A".
        member.setCurrencyName("CNY");
        member.setWinLimit(0.0);

        DgReqBody<String> reqBody = new DgReqBody<>();
        reqBody.setToken(dgConfig.getToken());
        reqBody.setData("A");
        reqBody.setMember(member);

        String reqJson = JSON.toJSONString(reqBody);
        String respJson = null;

        try {
            logger.info("[DG]注册用户，请求URL：" + apiUrl + "，请求参数：" + JSON.toJSONString(reqBody, SECRET_FILTER));
            respJson = HttpClientUtils.doPost(apiUrl, reqJson);

            DgRespBody respBody = JSON.parseObject(respJson, DgRespBody.class);
            String codeId = respBody.getCodeId();

            // Code 116 is treated the same as 0, so a repeated call for the same user does not
            // throw on that code.
            if ("0".equals(codeId) || "116".equals(codeId)) {
                return;
            } else {
                throw new BusinessException("DG/" + respBody.getCodeId(), null, null);
            }
        } catch (Exception ex) {
            // Logs the response and rethrows, so the login, balance or transfer call that started
            // the signup fails as well.
            logger.info("[DG]注册用户，响应数据：" + respJson);
            throw ex;
        }
    }

}
