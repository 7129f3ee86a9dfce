/*
 * Hands a user withdrawal order to a third-party payout interface and later settles it from that
 * party's notification. proxyPay checks the order, merchant and interface, builds a
 * ProxyDispatchContext, saves the order as in progress and dispatches it by interface code through
 * ProxyDispatcherManager; for interfaces configured as NO_ASYN_NOTIFY it also marks the order paid
 * right away. proxyPayAsyncCallback finds the order by cash order number, has the dispatcher parse
 * the notification, and records failure or success unless the order is already closed. It relies
 * on the ppInterface and ppMerchantId fields that proxyPay saved on the order. queryProxyMerchant
 * lists the merchants that can pay a given order, judged by amount range, user level and supported
 * bank.
 */
package com.cz.gameplat.proxypay.service;

import com.alibaba.fastjson.JSONObject;
import com.cz.framework.CollectionUtils;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.constant.SwitchStatus;
import com.cz.gameplat.proxypay.bean.ProxyInfoBean;
import com.cz.gameplat.proxypay.constants.ProxyCashConstant;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.proxyparty.ProxyCallbackContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatchContext;
import com.cz.gameplat.proxypay.proxyparty.ProxyDispatcherManager;
import com.cz.gameplat.proxypay.proxyparty.ProxyPayBackResult;
import com.cz.gameplat.proxypay.vo.ExProxyMerchantVO;
import com.cz.gameplat.proxypay.vo.ProxyInterfaceVO;
import com.cz.gameplat.sys.enums.LimitEnums;
import com.cz.gameplat.sys.limit.UserWithdrawLimit;
import com.cz.gameplat.sys.service.LimitInfoService;
import com.cz.gameplat.user.bean.UserWithdrawBo;
import com.cz.gameplat.user.dao.UserWithdrawDao;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserWithdraw;
import com.cz.gameplat.user.entity.UserWithdrawHistory;
import com.cz.gameplat.user.enums.CashEnum;
import com.cz.gameplat.user.service.PushMessageService;
import com.cz.gameplat.user.service.UserService;
import com.cz.gameplat.user.service.UserWithdrawService;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Description: 第三方出款表 Service
 */
@Service
public class ProxyPayService {

    private static final Logger logger = LoggerFactory.getLogger(ProxyPayService.class);

    @Resource
    private UserWithdrawService userWithdrawService;

    @Resource
    private ProxyMerchantService proxyMerchantService;

    @Resource
    private UserWithdrawDao userWithdrawDao;

    @Resource
    private ProxyInterfaceService proxyInterfaceService;

    /**
     * Chooses the dispatch and callback handler by interface code, so the code on the
     * ProxyInterfaceVO must match a registered handler.
     */
    @Resource
    private ProxyDispatcherManager proxyDispatcherManager;

    @Resource
    private PushMessageService pushMessageService;

    @Resource
    private UserService userService;

    @Resource
    private LimitInfoService limitInfoService;


    //提交到第三方出款
    public void proxyPay(Long userWithdrawId,Long merchentId,String asyncCallbackUrl,String sysPath) throws Exception {
        UserWithdraw userWithdraw = userWithdrawService.get(userWithdrawId);
        if (userWithdraw == null) {
            throw new BusinessException("不存在的记录");
        }

        UserExtInfo info = userService.getUserExtInfo(userWithdraw.getUserId());
        if (info == null) {
            throw new BusinessException("UC/EXT_INFO_NULL", "用户不存在", null);
        }

        // Only orders in the NO or YES cash status may be submitted; any other status means the
        // order has already been handled, and the check stops it from being paid out twice.
        if (userWithdraw.getCashStatus() != CashEnum.CASH_STATUS_NO.getValue() && userWithdraw.getCashStatus() != CashEnum.CASH_STATUS_YES.getValue()) {
            throw new BusinessException("UW/ORDER_PROCESSED", "提交第三方出款订单"+userWithdraw.getCashOrderNo()+"已经被人处理了，请检查！", null);
        }

        //验证接口且没问题的情况下
        ExProxyMerchantVO merchant  = proxyMerchantService.get(merchentId);
        // A missing merchant is rejected here. Whether the merchant is enabled is checked later,
        // in getProxyPayBankCode.
        if (null == merchant) {
            throw new Exception("第三方代付商户已关闭");
        }
        // The interface is taken from the merchant's ppInterface field. verifyPpInterface throws
        // if it is null or not ENABLED, so the code below can use interfaceVO without a null
        // check.
        ProxyInterfaceVO interfaceVO = proxyInterfaceService.get(merchant.getPpInterface());
        verifyPpInterface(interfaceVO);

        //补充第三方代付请求所需参数
        ProxyDispatchContext context = new ProxyDispatchContext();
        fillProxyDispatchContext(context,interfaceVO);
        // The callback URL is derived from the incoming URL by replacing "relProxyPay" with
        // "proxyPayAsyncCallback" and adding the cash order number as the last segment. For
        // example, ".../relProxyPay" becomes ".../proxyPayAsyncCallback/<cashOrderNo>", and that
        // number is the orderNo proxyPayAsyncCallback looks the order up by.
        String asyncUrl = asyncCallbackUrl.replace("relProxyPay","proxyPayAsyncCallback");
        context.setAsyncCallbackUrl(asyncUrl + "/" + userWithdraw.getCashOrderNo());
        context.setSysPath(sysPath);
        // Adds the account, amount (approveMoney), order number and a cleaned real name to the
        // context.
        fillProxyDispatchContext(userWithdraw, context);
        // If the merchant is disabled or the user's bank is not supported, this throws before
        // anything is saved, and the order stays as it was.
        context.setBankCode(getProxyPayBankCode(userWithdraw, merchant, interfaceVO));
        context.setBankName(userWithdraw.getBankName());
        // The merchant's parameters are stored as a JSON string and are passed to the handler as a
        // map.
        context.setMerchantParameters(JsonUtil.toMapObject(merchant.getParameters()));

        // 更新当前出款的信息
        buildWithdrawWithProxyMsg(userWithdraw, merchant, interfaceVO);
        userWithdraw.setApproveReason(merchant.getName() + "代付出款");
        userWithdraw.setOperatorTime(new Date());
        userWithdraw.setOperatorAccount("System");
        // The order is saved as PAY_PROGRESS, with cash status SUCCESS, before the third party is
        // called. A failed dispatch below throws, but this update stays in place unless an
        // enclosing transaction rolls it back.
        userWithdrawService.updateProxyWithdrawStatus(userWithdraw, CashEnum.CASH_STATUS_SUCCESS.getValue());

        //请求第三方代付出款
        String resultStr = proxyDispatcherManager.dispatch(interfaceVO.getCode(),context);

        // Only the exact name of PAY_SUCCESS counts as accepted. Any other string, null included,
        // throws; equals is called on the constant, so a null result is handled.
        if(!ProxyPayStatusEnum.PAY_SUCCESS.getName().equals(resultStr)) {
            throw new Exception("代付请求失败，请联系第三方查看原因！");
        }

        // When the interface sends no async notification (NO_ASYN_NOTIFY), the order is finished
        // here from the request result. Otherwise it stays PAY_PROGRESS until
        // proxyPayAsyncCallback settles it.
        if(ProxyCashConstant.NO_ASYN_NOTIFY.equals(interfaceVO.getAsynNotifyStatus())){
            //按请求结果直接更新为出款成功
            setProxyPayStatus(userWithdraw);
            // Without async notification, this request result is the only signal, so the order is
            // settled at once in the same way as the success branch of the callback.
            userWithdrawService.updateUserwtihdrawStatus(userWithdraw,CashEnum.CASH_STATUS_SUCCESS.getValue());

            UserWithdrawHistory userWithdrawHistory = new UserWithdrawHistory();
            // PropertyUtils.copyProperties takes the destination first. It fills a new history
            // object from same-named properties of the withdrawal.
            PropertyUtils.copyProperties(userWithdrawHistory, userWithdraw);
            userWithdrawService.updateUserwtihdrawHistoryStatus(userWithdrawHistory,CashEnum.CASH_STATUS_SUCCESS.getValue());

            // The merchant totals are updated with cashMoney, while the amount dispatched was
            // approveMoney.
            ProxyInfoBean infoBean = new ProxyInfoBean(1,userWithdraw.getCashMoney());
            proxyMerchantService.updateProxyPayMoney(userWithdraw.getPpMerchantId(), infoBean);

            //增加消息推送
            this.addPushMsgContent(userWithdraw);

            logger.info("第三方出款成功,出款商户为:{} ,出款订单信息为：{}",userWithdraw.getPpMerchantName(),userWithdraw);
        }


    }

    /**
     * 设置状体
     * @param userWithdraw
     */
    private void setProxyPayStatus(UserWithdraw userWithdraw){
        //更新结果
        userWithdraw.setApproveReason("第三方出款成功");
        // Sets fields in memory only. Callers save the order and decide the cash status
        // themselves.
        userWithdraw.setProxyPayDesc("第三方出款成功");
        userWithdraw.setProxyPayStatus(ProxyPayStatusEnum.PAY_SUCCESS.getCode());
        userWithdraw.setOperatorAccount("System");
    }

    /**
     * 获取代付接口中用户银行对应的银行编码
     * @return
     * @throws Exception
     */
    private String getProxyPayBankCode(UserWithdraw userWithdraw,ExProxyMerchantVO merchant,ProxyInterfaceVO interfaceVO) throws Exception {
        // Throws if the merchant is null or its status is not ENABLED.
        if (null == merchant || merchant.getStatus() != SwitchStatus.ENABLED.getValue()) {
            throw new Exception("第三方代付商户已关闭");
        }
        if (merchant.getStatus() != SwitchStatus.ENABLED.getValue()) {
            throw new BusinessException("第三方代付商户已关闭。");
        }
        String bankCode = "";
        String bankName = userWithdraw.getBankName();
        // The interface's banks JSON maps a bank code to a bank name. The user's bank is matched
        // by whether that name contains the user's bank name.
        Map<String, String> banksMap = JSONObject.parseObject(interfaceVO.getBanks(), Map.class);
        for(Map.Entry<String, String> entry : banksMap.entrySet()){
            // The loop has no break, so if several entries match, the last one wins. For example,
            // user bank "工商银行" matches the entry value "中国工商银行" and takes its key.
            if (StringUtils.contains(entry.getValue(), bankName)){
                bankCode = entry.getKey();
            }
            // 邮政银行，有时候是中国邮政，有时候是邮政储蓄银行
            if (StringUtils.contains(entry.getValue(), "邮政") && StringUtils.contains(bankName, "邮政")){
                bankCode = entry.getKey();
            }
        }
        // Throws when no entry matched, including when the banks map is empty.
        if (StringUtils.isBlank(bankCode)) {
            throw new Exception("不支持的银行编码");
        }
        return bankCode;
    }


    /**
     * 用第三方商户信息补充出款的信息
     * @param userWithdraw
     * @param merchant 第三方商户
     * @param interfaceVO
     */
    private void buildWithdrawWithProxyMsg(UserWithdraw userWithdraw, ExProxyMerchantVO merchant,ProxyInterfaceVO interfaceVO) {
        // ppInterface and ppMerchantId set here are what proxyPayAsyncCallback later uses to find
        // the handler, the interface settings and the merchant parameters.
        userWithdraw.setProxyPayDesc("第三方出款中。。。");
        userWithdraw.setProxyPayStatus((ProxyPayStatusEnum.PAY_PROGRESS.getCode()));
        userWithdraw.setPpInterface(interfaceVO.getCode());
        userWithdraw.setPpInterfaceName(interfaceVO.getName());
        userWithdraw.setPpMerchantId(merchant.getId());
        userWithdraw.setPpMerchantName(merchant.getName());
    }

    /**
     * 补充第三方代付提交所需参数
     * @param userWithdraw
     * @param context
     */
    private void fillProxyDispatchContext(UserWithdraw userWithdraw, ProxyDispatchContext context) throws Exception {
        context.setBankAccountNo(userWithdraw.getBankCard());
        context.setBankCity(userWithdraw.getBankAddress());
        // The dispatched amount is approveMoney, not cashMoney.
        context.setProxyAmount(userWithdraw.getApproveMoney());
        context.setProxyOrderNo(userWithdraw.getCashOrderNo());
        context.setOrderTime(userWithdraw.getAddTime());
        context.setUserAccount(userWithdraw.getUserAccount());
        // Each comma-separated entry of suffixRealName is removed from the nickname, ignoring
        // case, everywhere it occurs, and in list order. For example, "(VIP),test" turns "张三test"
        // into "张三". Entries are not trimmed, so "a, b" searches for " b".
        UserWithdrawLimit limit = this.limitInfoService.get(LimitEnums.userWithdrawLimit.getName(), UserWithdrawLimit.class);
        String realName = userWithdraw.getUserNickName();
        if (StringUtils.isNotBlank(limit.getSuffixRealName())){
            String[] suffixName = limit.getSuffixRealName().split(",");
            for (int i = 0 ; i < suffixName.length; i++){
                if (StringUtils.containsIgnoreCase(realName, suffixName[i])){
                    realName = StringUtils.replaceIgnoreCase(realName, suffixName[i], "");
                }
            }
        }
        context.setUserRealName(realName);
    }



    /**
     * 补充第三方代付提交所需参数
     * @param context
     * @param interfaceVO
     */
    private void fillProxyDispatchContext(ProxyDispatchContext context,ProxyInterfaceVO interfaceVO) {
        // Copies the interface's transport settings (version, charset, type, URL and method) into
        // the context.
        context.setName(interfaceVO.getName());
        context.setVersion(interfaceVO.getVersion());
        context.setCharset(interfaceVO.getCharset());
        context.setDispatchType(interfaceVO.getDispatchType());
        context.setDispatchUrl(interfaceVO.getDispatchUrl());
        context.setDispatchMethod(interfaceVO.getDispatchMethod());
    }

    /**
     * 验证第三方接口的配置信息
     * @param interfaceVO
     * @throws Exception
     */
    private void verifyPpInterface(ProxyInterfaceVO interfaceVO) throws Exception {
        // Both a missing interface and one whose status is not ENABLED give the same error.
        if (interfaceVO == null) {
            throw new BusinessException("第三方代付接口已关闭。");
        }
        if (interfaceVO.getStatus() != SwitchStatus.ENABLED.getValue()) {
            throw new BusinessException("第三方代付接口已关闭。");
        }
    }

    //查询第三方代付商户列表
    public List<ExProxyMerchantVO> queryProxyMerchant(Long userWithdrawId) throws Exception {
        // Only the first row returned for the withdrawal id is used.
        List<UserWithdrawBo> bos = userWithdrawDao.queryUserwithdrawInfo(userWithdrawId);
        UserWithdrawBo bo = CollectionUtils.isEmpty(bos) ? null : bos.get(0);
        if (null == bo) {
            throw new BusinessException("不存在的记录");
        }
        ExProxyMerchantVO merchant = new ExProxyMerchantVO();
        // Status 0 is passed as a filter on the merchant query. The list is empty-checked only
        // before filtering, so the method can still return an empty list.
        merchant.setStatus(0);
        List<ExProxyMerchantVO> merchantVOS = proxyMerchantService.queryAllMerchant(merchant);
        if (CollectionUtils.isEmpty(merchantVOS)) {
            throw new BusinessException("没有可用的代付商户");
        }

        Iterator<ExProxyMerchantVO> iterator = merchantVOS.iterator();
        while (iterator.hasNext()) {
            ExProxyMerchantVO vo = iterator.next();
            // The interface is loaded only for its banks map, which the bank check below uses.
            ProxyInterfaceVO interfaceVO = proxyInterfaceService.get(vo.getPpInterface());

            // Both limits are inclusive. With min 100 and max 5000, an amount of 5000 is kept and
            // 5001 is removed.
            if (bo.getCashMoney() < vo.getMinLimitCash() || bo.getCashMoney() > vo.getMaxLimitCash()) {
                logger.info("用户出款金额超出商户出款金额范围，过滤此商户，商户名称为：" + vo.getName());
                iterator.remove();
                continue;
            }

            // The level check is a substring test on the userLever string. With "1,2,3", level "2"
            // matches, and a null userLever removes the merchant.
            if (!StringUtils.contains(vo.getUserLever(), bo.getHyLevel())) {
                logger.info("用户层级不在此代付商户设置的层级中，过滤此商户，商户名称为：" + vo.getName());
                iterator.remove();
                continue;
            }

            // Uses the same name and 邮政 matching as getProxyPayBankCode, but stops at the first
            // hit. isBankName staying true means no bank entry matched.
            Map<String, String> banksMap = JSONObject.parseObject(interfaceVO.getBanks(), Map.class);
            boolean isBankName = true;
            for (Map.Entry<String, String> entry : banksMap.entrySet()) {
                if (StringUtils.contains(entry.getValue(), bo.getBankName())) {
                    isBankName = false;
                    break;
                }

                // 邮政银行，有时候是中国邮政，有时候是邮政储蓄银行
                if (StringUtils.contains(entry.getValue(), "邮政") && StringUtils.contains(bo.getBankName(), "邮政")) {
                    isBankName = false;
                    break;
                }
            }

            if (isBankName) {
                logger.info("代付商户不支持用户银行卡出款，过滤此商户，商户名称为：" + vo.getName());
                iterator.remove();
                continue;
            }
        }
        // Returns the queried list with unsuitable merchants removed by the iterator.
        return merchantVOS;
    }

    //第三方出款异步回调
    public String proxyPayAsyncCallback(String orderNo , Map<String , String> requestParameterMap , String requestBody) throws Exception {
        //1.根据orderNo查询出款订单
        UserWithdraw userWithdraw = userWithdrawService.getByCashOrderNo(orderNo);
        if (userWithdraw == null) {
            throw new BusinessException("UW/ORDER_NULL", "充值订单不存在或订单已处理", null);
        }

        //每个第三方需要对应一个的beanName
        String beanName = getProxyInterfaceCode(userWithdraw);
        // The callback context carries cashMoney as the amount, together with the merchant
        // parameters saved for this order.
        ProxyCallbackContext proxyCallbackContext =  getProxyCallbackContent(userWithdraw);
        // The third party's notification is parsed before the order is checked for already being
        // closed. This way even a repeated notification gets the response message the party
        // expects.
        ProxyPayBackResult result =  proxyDispatcherManager.asyncCallback(beanName, proxyCallbackContext, requestParameterMap, requestBody);
        // Orders in the FALSE, MOSHOU or REVOKE cash status, orders never submitted (null
        // proxyPayStatus), and orders already PAY_SUCCESS or PAY_FAIL return without changes. This
        // makes repeated notifications harmless.
        if(userWithdraw.getCashStatus() == CashEnum.CASH_STATUS_FALSE.getValue() ||
                userWithdraw.getCashStatus() == CashEnum.CASH_STATUS_MOSHOU.getValue() ||
                userWithdraw.getCashStatus() == CashEnum.CASH_STATUS_REVOKE.getValue() ||
                null == userWithdraw.getProxyPayStatus() ||
                userWithdraw.getProxyPayStatus().intValue() == ProxyPayStatusEnum.PAY_SUCCESS.getCode() ||
                userWithdraw.getProxyPayStatus().intValue() == ProxyPayStatusEnum.PAY_FAIL.getCode()) {
            LogUtil.info("第三方出款订单"+userWithdraw.getCashOrderNo()+"已经被处理了,响应第三方需要的信息:" + result.getResponseMsg());
            return result.getResponseMsg();
        }
        UserExtInfo info = userService.getUserExtInfo(userWithdraw.getUserId());
        if (info == null) {
            throw new BusinessException("UC/EXT_INFO_NULL", "用户不存在", null);
        }

        // The cash status from before any change is passed to every update and history call, on
        // both the failure and the success branch.
        int orignCashStatus = userWithdraw.getCashStatus();

        UserWithdrawHistory userWithdrawHistory = new UserWithdrawHistory();
        //出款失败
        if(!result.isSuccess()){
            //更新结果
            userWithdraw.setApproveReason("第三方出款失败");
            // On failure only the proxy-pay fields change. The cash status is saved unchanged and
            // the merchant totals are not touched.
            userWithdraw.setProxyPayDesc("第三方出款失败");
            userWithdraw.setProxyPayStatus(ProxyPayStatusEnum.PAY_FAIL.getCode());
            userWithdraw.setOperatorAccount("System");
            userWithdrawService.updateUserwtihdrawStatus(userWithdraw,orignCashStatus);

            PropertyUtils.copyProperties(userWithdrawHistory, userWithdraw);
            userWithdrawService.updateUserwtihdrawHistoryStatus(userWithdrawHistory,orignCashStatus);
            logger.info("第三方出款订单 ：{} ！出款失败信息： {}",userWithdraw.getCashOrderNo(),result.getMessge());
            return result.getResponseMsg();
        }

        //更新结果
        setProxyPayStatus(userWithdraw);
        // A successful payout always ends with cash status SUCCESS, whatever status the order had
        // when it was submitted.
        if(CashEnum.CASH_STATUS_SUCCESS.getValue() != orignCashStatus) {
            userWithdraw.setCashStatus(CashEnum.CASH_STATUS_SUCCESS.getValue());
        }
        userWithdrawService.updateUserwtihdrawStatus(userWithdraw,orignCashStatus);

        PropertyUtils.copyProperties(userWithdrawHistory, userWithdraw);
        userWithdrawService.updateUserwtihdrawHistoryStatus(userWithdrawHistory,orignCashStatus);

        // The merchant's payout totals grow only on the success branch.
        ProxyInfoBean infoBean = new ProxyInfoBean(1,userWithdraw.getCashMoney());
        proxyMerchantService.updateProxyPayMoney(userWithdraw.getPpMerchantId(), infoBean);

        //增加消息推送
        this.addPushMsgContent(userWithdraw);

        logger.info("第三方出款成功,出款商户为:{} ,出款订单信息为：{}",userWithdraw.getPpMerchantName(),userWithdraw);

        return result.getResponseMsg();
    }

    //查询代付接口的code
    private String getProxyInterfaceCode(UserWithdraw userWithdraw) throws Exception {
        // Throws on a missing interface or an empty code, so the dispatcher is never asked for a
        // handler with a blank name.
        ProxyInterfaceVO interfaceVO = proxyInterfaceService.get(userWithdraw.getPpInterface());
        if(interfaceVO == null || StringUtils.isEmpty(interfaceVO.getCode())){
            throw new Exception("第三方代付接口已关闭");
        }
        return interfaceVO.getCode();
    }

    //获取所需的接口参数
    private ProxyCallbackContext getProxyCallbackContent(UserWithdraw userWithdraw) throws Exception{
        // Throws if the interface or the merchant recorded on the order can no longer be found.
        ProxyInterfaceVO interfaceVO = proxyInterfaceService.get(userWithdraw.getPpInterface());
        if(interfaceVO == null){
            throw new Exception("第三方代付接口已关闭");
        }
        ExProxyMerchantVO tpMerchant = proxyMerchantService.get(userWithdraw.getPpMerchantId());
        if(tpMerchant == null){
            throw new Exception("第三方代付商户已关闭");
        }
        ProxyCallbackContext context = new ProxyCallbackContext();
        context.setName(interfaceVO.getName());
        context.setCashOrderNo(userWithdraw.getCashOrderNo());
        context.setCharset(interfaceVO.getCharset());
        context.setVersion(interfaceVO.getVersion());
        // The callback amount is cashMoney, while the dispatch sent approveMoney.
        context.setProxyAmount(userWithdraw.getCashMoney());
        context.setMerchantParameters(JsonUtil.toMapObject(tpMerchant.getParameters()));
        return context;
    }

    //推送消息
    private void addPushMsgContent(UserWithdraw userWithdraw) throws Exception {
        // Filled in order with the order's add time, the merchant name and the cash order number.
        String content = "您于%s提交的取现订单由第三方商户 %s 出款成功，订单号为%s";
        content = String.format(content,DateUtil.getDateToString(userWithdraw.getAddTime(), "yyyy-MM-dd HH:mm:ss"),
                userWithdraw.getPpMerchantName(),userWithdraw.getCashOrderNo());
        if(StringUtils.isNotEmpty(content)) {
            // Saves the success message for the order's user through PushMessageService.
            pushMessageService.save(userWithdraw.getUserId(), content);
        }
    }
}
