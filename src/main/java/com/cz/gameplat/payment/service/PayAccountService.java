/*
 * Handles payment accounts and converts between PayAccount rows and PayAccountVO objects. The VO
 * carries six limit fields: limit status, amount, time switch, start, end and display channels. On
 * write, ChannelLimitsBean packs these into the entity's limitInfo string; on read, they are
 * unpacked and defaults are filled in. update saves the new values, compares them with the row
 * read beforehand, and queues the change description as an operation log with the caller's IP and
 * admin. Because it reads the current request from RequestContextHolder, update must run on a
 * thread that has a request bound.
 */
package com.cz.gameplat.payment.service;

import com.cz.framework.CollectionUtils;
import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;
import com.cz.framework.web.HttpUtil;
import com.cz.gameplat.log.annotation.LogType;
import com.cz.gameplat.payment.bean.ChannelLimitsBean;
import com.cz.gameplat.payment.bean.RechargeBean;
import com.cz.gameplat.payment.constant.SwitchStatus;
import com.cz.gameplat.payment.dao.PayAccountDao;
import com.cz.gameplat.payment.entity.PayAccount;
import com.cz.gameplat.payment.vo.PayAccountVO;
import com.cz.gameplat.sys.entity.Admin;
import com.cz.gameplat.sys.entity.LogOperate;
import com.cz.gameplat.sys.service.AdminService;
import com.cz.gameplat.sys.util.QueueManager;
import com.cz.gameplat.sys.util.TokenManager;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class PayAccountService {

    @Resource
    private PayAccountDao payAccountDao;

    /**
     * Static reference to the Spring-managed bean, set through the setter below. update reads the
     * previous row through it rather than through this.
     */
    private static PayAccountService payAccountService;

    @Resource
    private AdminService adminService;

    public PayAccountService getPayAccountService() {
        return payAccountService;
    }

    @Resource
    public void setPayAccountService(PayAccountService payAccountService) {
        PayAccountService.payAccountService = payAccountService;
    }

    public PayAccount get(Long id) {
        return payAccountDao.get(id);
    }

    /**
     * 获取启用状态的账户列表
     */
    public List<PayAccountVO> queryEnabledList() throws Exception {
        List<PayAccountVO> payAccountVOS = Lists.newArrayList();
        // Fetches the rows whose status equals the enabled value and converts each one, so the
        // limit defaults apply to every returned VO.
        List<PayAccount> payAccounts = payAccountDao.getByFieldName("status", SwitchStatus.ENABLED.getValue());
        payAccounts.forEach(payAccount -> {
            payAccountVOS.add(conver2PayAccountVO(payAccount));
        });
        return payAccountVOS;
    }

    public PageData<PayAccountVO> queryPage(PayAccountVO query, PageBean pageBean) {
        PageData<PayAccount> pageData = payAccountDao.queryPage(query, pageBean);
        List<PayAccount> dataList = pageData.getData();
        PageData<PayAccountVO> pageDataVo = new PageData<>();
        // An empty page returns a fresh PageData without copying the total count or extra data
        // from the DAO result.
        if (CollectionUtils.isEmpty(dataList)) {
            return pageDataVo;
        }
        List<PayAccountVO> voDatas = Lists.newArrayList();
        dataList.forEach(dataBean -> {
            voDatas.add(conver2PayAccountVO(dataBean));
        });
        pageDataVo.setData(voDatas);
        pageDataVo.setTotalCount(pageData.getTotalCount());
        pageDataVo.setOtherData(pageData.getOtherData());
        return pageDataVo;
    }

    /**
     * 删除
     */
    public int remove(Long id) throws Exception {
        return payAccountDao.delete(id);
    }

    public void save(PayAccountVO accountVO) throws Exception {
        // The add time and the zeroed recharge counters are set after conversion, so they override
        // whatever the VO held for those fields.
        PayAccount payAccount = conver2PayAccount(accountVO);
        payAccount.setAddTime(new Date());
        payAccount.setRechargeTimes(0L);
        payAccount.setRechargeAmount(0d);
        payAccountDao.save(payAccount);
    }

    public void update(PayAccountVO payAccountVo) throws Exception {
        /** 更新前先取出修改前的账户信息，用于记录操作日志 */
        PayAccount usedPayaccount = payAccountService.get(payAccountVo.getId());

        PayAccount payAccount = conver2PayAccount(payAccountVo);
        payAccount.setUpdateTime(new Date());
        payAccountDao.updateObject(payAccount);
        //保存操作日志
        LogOperate logVO = new LogOperate();
        logVO.setAddTime(new Date());
        // The content is built from the submitted VO and the earlier row, so fields left unchanged
        // add nothing to the log text.
        logVO.setContent(accountSetContent(payAccountVo, usedPayaccount));
        logVO.setType(LogType.RECHARGE.getValue());
        // A request must be bound to the current thread here; otherwise sra is null and the method
        // fails after the account row has already been written.
        ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = sra.getRequest();
        String requestIp = HttpUtil.getforwardedForIP(request);
        logVO.setIp(requestIp);
        // This may return null when the request has no token or the token cannot be resolved; the
        // log is then queued without a user id or name.
        Admin admin = getUserInfo(request);
        if (admin != null) {
            logVO.setUserId(admin.getId());
            logVO.setUserName(admin.getAccount());
        }
        // The log entry is handed to QueueManager rather than saved here.
        QueueManager.createQueue(logVO);
    }

    /**
     * 获取当前登录的管理员
     */
    public Admin getUserInfo(HttpServletRequest request) {
        // A blank token returns null without any lookup. Any exception while resolving the uid or
        // the admin is logged and also returns null.
        String token = TokenManager.getAdminRequestToken(request);
        if (StringUtil.isBlank(token)) {
            return null;
        }
        try {
            Long uid = TokenManager.getUidByToken(token);
            Admin admin = adminService.get(uid);
            return admin;
        } catch (Exception e) {
            LogUtil.error("SessionArgumentsResolver, getAdminId error: " + e);
        }
        return null;
    }

    /**
     * @param payAccount 用户编辑之后的账户信息
     * @param usedPayaccount 修改之前的账户信息
     * @describe 将用户编辑之后的账户各信息跟修改之前的信息逐项比对，不一样的项记录其变化，
     * 没有修改的项不做记录
     */
    public static String accountSetContent(PayAccountVO payAccount, PayAccount usedPayaccount) throws Exception {
        // Appends one entry per changed field, always passing the edited value second and the
        // stored value third to contentVerification. A null payAccount gives the empty string;
        // otherwise usedPayaccount must be present. Example: stored name "A" and edited name "B"
        // give "名称:A -> B、".
        StringBuffer logs = new StringBuffer();

        //信息不为空时才会进行记录
        if (payAccount != null) {
            logs.append("更新支付账户信息：")
                    .append(contentVerification("名称:", payAccount.getName(), usedPayaccount.getName()))
                    .append(contentVerification("账号:", payAccount.getAccount(), usedPayaccount.getAccount()))
                    .append(contentVerification("户主:", payAccount.getOwner(), usedPayaccount.getOwner()))
                    .append(contentVerification("支付类型编码:", payAccount.getPayType(), usedPayaccount.getPayType()))
                    .append(contentVerification("银行名称:", payAccount.getBankName(), usedPayaccount.getBankName()))
                    .append(contentVerification("开户行地址:", payAccount.getBankAddress(), usedPayaccount.getBankAddress()))
                    .append(contentVerification("二维码路径:", payAccount.getQrCode(), usedPayaccount.getQrCode()))
                    .append(contentVerification("用户层级:", payAccount.getUserLevels(), usedPayaccount.getUserLevels()))
                    .append(contentVerification("备注:", payAccount.getRemarks(), usedPayaccount.getRemarks()))
                    .append(contentVerification("订单备注:", payAccount.getOrderRemark(), usedPayaccount.getOrderRemark()))
                    .append(contentVerification("订单备注状态:",
                            payAccount.getOrderRemarkStatus() == 0 ? "启用" : "关闭",
                            usedPayaccount.getOrderRemarkStatus() == 0 ? "启用" : "关闭")
                    )
                    .append(contentVerification("排序值:",
                            payAccount.getSort() == null ? "" : payAccount.getSort().toString(),
                            usedPayaccount.getSort() == null ? "" : usedPayaccount.getSort().toString()));

            // The stored limits are unpacked from limitInfo, and missing fields get defaults:
            // amount 0.00, display channels "1", time switch 1, start and end 0. A row lacking
            // these fields therefore compares as if it held those values.
            ChannelLimitsBean usedChannelBean = ChannelLimitsBean.conver2Bean(usedPayaccount.getLimitInfo());
            if (usedChannelBean != null && usedChannelBean.getLimitAmount() == null) {
                usedChannelBean.setLimitAmount(0.00);
            }
            if (usedChannelBean != null && usedChannelBean.getChannelShows() == null) {
                usedChannelBean.setChannelShows("1");
            }
            if (usedChannelBean != null && usedChannelBean.getChannelTimeStatus() == null) {
                usedChannelBean.setChannelTimeStatus(1);
            }
            if (usedChannelBean != null && usedChannelBean.getChannelTimeStart() == null) {
                usedChannelBean.setChannelTimeStart(0);
            }
            if (usedChannelBean != null && usedChannelBean.getChannelTimeEnd() == null) {
                usedChannelBean.setChannelTimeEnd(0);
            }
            // Values are turned into labels before comparison. A limit status of 0 or null reads
            // as off (关闭) and any other value as on (启用); a time switch of 0 reads as on. Statuses
            // 2 and 3 both show as on and produce no entry. A limit amount of 0 is shown as empty
            // text.
            logs.append(contentVerification("金额设置状态:",
                    (payAccount.getLimitStatus() == null ? 0 : payAccount.getLimitStatus()) == 0 ? "关闭" : "启用",
                    (usedChannelBean.getLimitStatus() == null ? 0 : usedChannelBean.getLimitStatus()) == 0 ? "关闭" : "启用"))

                    .append(contentVerification("金额收款上限:",
                            payAccount.getLimitAmount() == 0.00 ? "" : String.valueOf(payAccount.getLimitAmount()),
                            (usedChannelBean.getLimitAmount() == 0.00 ? "" : usedChannelBean.getLimitAmount().toString())))

                    .append(contentVerification("时间设置标识:",
                            Integer.valueOf(0).equals(payAccount.getChannelTimeStatus()) ? "启用" : "关闭",
                            usedChannelBean.getChannelTimeStatus() == 0 ? "启用" : "关闭"))

                    .append(contentVerification("开始时间:",
                            payAccount.getChannelTimeStart() == null ? "" : payAccount.getChannelTimeStart().toString(),
                            usedChannelBean.getChannelTimeStart().toString()))

                    .append(contentVerification("结束时间:",
                            payAccount.getChannelTimeEnd() == null ? "" : payAccount.getChannelTimeEnd().toString(),
                            usedChannelBean.getChannelTimeEnd().toString()));

            // Display channels are kept as a digit string. Digits 1, 2 and 3 add the PC, Android
            // and iOS labels, always in that fixed order whatever the digit order. Stored "13" and
            // edited "31" both give PC then iOS, so no entry is logged.
            StringBuffer channeShows = new StringBuffer();
            StringBuffer usedchanneShows = new StringBuffer();
            if (payAccount.getChannelShows() != null && payAccount.getChannelShows().indexOf("1") >= 0) {
                channeShows.append("展示在电脑、");
            }
            if (payAccount.getChannelShows() != null && payAccount.getChannelShows().indexOf("2") >= 0) {
                channeShows.append("展示在安卓、");
            }
            if (payAccount.getChannelShows() != null && payAccount.getChannelShows().indexOf("3") >= 0) {
                channeShows.append("展示在IOS、");
            }

            if (usedChannelBean.getChannelShows().indexOf("1") >= 0) {
                usedchanneShows.append("展示在电脑、");
            }
            if (usedChannelBean.getChannelShows().indexOf("2") >= 0) {
                usedchanneShows.append("展示在安卓、");
            }
            if (usedChannelBean.getChannelShows().indexOf("3") >= 0) {
                usedchanneShows.append("展示在IOS、");
            }

            // The whole channel text is compared as one string and printed as stored -> edited. A
            // change from "1" to "12" logs the PC label on the left and the PC and Android labels
            // on the right.
            if (channeShows != null && !channeShows.toString().equals(usedchanneShows.toString())) {
                logs.append("通道展示端:" + (usedchanneShows.toString() == null ? "" : usedchanneShows.toString()) + " -> " + channeShows.toString());
            }
        }

        return logs.toString();
    }

    /**
     * @desc 根据用户修改后的信息与修改前的信息比对，不一样时就做好储存，一样时就不做记录
     */
    private static String contentVerification(String content, String oldValue, String newValue) {
        // Emits an entry only when the third argument is non-null and differs from the second. The
        // third value is printed first, then the second after the arrow, then a separator. A null
        // stored value therefore never produces an entry, even when the edited value is set.
        if (newValue != null && !newValue.equals(oldValue)) {
            return content + (newValue == null ? "" : newValue) + " -> " + oldValue + "、";
        } else {
            return "";
        }
    }

    public void updateRechargeMoney(Long id, RechargeBean rechargeBean) {
        payAccountDao.updateRechargeMoney(id, rechargeBean);
    }

    public List<PayAccountVO> queryEnabledList(String payType, String hyLevel) {
        // The DAO filters by payType and hyLevel. Each result is rebuilt through
        // accountVO2AccountVO, so its limit fields come from limitInfo.
        List<PayAccountVO> dtoDatas = payAccountDao.queryEnabledList(payType, hyLevel);
        List<PayAccountVO> voList = Lists.newArrayList();
        dtoDatas.forEach(dto -> {
            PayAccountVO vo = accountVO2AccountVO(dto);
            voList.add(vo);
        });
        return voList;
    }

    public List<String> queryOwners() {
        return payAccountDao.queryOwners();
    }

    public List<PayAccount> queryOwnersId() {
        return payAccountDao.queryIdAndOwners();
    }

    public List<PayAccount> querySubAccounts(String account) {
        return payAccountDao.querySubPayAccount(account);
    }

    private PayAccount conver2PayAccount(PayAccountVO payAccountVO) {
        PayAccount payAccount = new PayAccount();
        // copyProperties copies matching properties by name. limitInfo is then overwritten from
        // the six VO limit fields, so any limitInfo already on the VO is ignored.
        BeanUtils.copyProperties(payAccountVO, payAccount);
        ChannelLimitsBean merBean = new ChannelLimitsBean(payAccountVO.getLimitStatus(), payAccountVO.getLimitAmount(),
                payAccountVO.getChannelTimeStatus(), payAccountVO.getChannelTimeStart(),
                payAccountVO.getChannelTimeEnd(), payAccountVO.getChannelShows());
        payAccount.setLimitInfo(ChannelLimitsBean.conver2LimitStr(merBean));
        return payAccount;
    }

    /**
     * 将支付账户转换成VO，并解析其限额信息
     */
    private PayAccountVO conver2PayAccountVO(PayAccount payAccount) {
        PayAccountVO vo = new PayAccountVO();
        BeanUtils.copyProperties(payAccount, vo);
        // A blank limitInfo, and any field missing from the parsed one, get the same defaults:
        // status 0, amount 0, empty channels, time switch 1, start and end 0.
        if (StringUtils.isNotBlank(payAccount.getLimitInfo())) {
            ChannelLimitsBean channelBean = ChannelLimitsBean.conver2Bean(payAccount.getLimitInfo());
            vo.setLimitStatus(null == channelBean.getLimitStatus() ? 0 : channelBean.getLimitStatus());
            vo.setLimitAmount(null == channelBean.getLimitAmount() ? 0 : channelBean.getLimitAmount());
            vo.setChannelShows(StringUtils.isBlank(channelBean.getChannelShows()) ? "" : channelBean.getChannelShows());
            vo.setChannelTimeStatus(null == channelBean.getChannelTimeStatus() ? 1 : channelBean.getChannelTimeStatus());
            vo.setChannelTimeStart(null == channelBean.getChannelTimeStart() ? 0 : channelBean.getChannelTimeStart());
            vo.setChannelTimeEnd(null == channelBean.getChannelTimeEnd() ? 0 : channelBean.getChannelTimeEnd());
        } else {
            vo.setLimitStatus(0);
            vo.setLimitAmount(0d);
            vo.setChannelShows("");
            vo.setChannelTimeStatus(1);
            vo.setChannelTimeStart(0);
            vo.setChannelTimeEnd(0);

        }
        return vo;
    }

    /**
     * 复制账户VO，并解析其限额信息
     */
    private PayAccountVO accountVO2AccountVO(PayAccountVO payAccountVO) {
        PayAccountVO vo = new PayAccountVO();
        BeanUtils.copyProperties(payAccountVO, vo);
        // Same unpacking and defaults as conver2PayAccountVO, applied to a new copy so the DAO's
        // object is left unchanged.
        if (StringUtils.isNotBlank(payAccountVO.getLimitInfo())) {
            ChannelLimitsBean channelBean = ChannelLimitsBean.conver2Bean(payAccountVO.getLimitInfo());
            vo.setLimitStatus(null == channelBean.getLimitStatus() ? 0 : channelBean.getLimitStatus());
            vo.setLimitAmount(null == channelBean.getLimitAmount() ? 0 : channelBean.getLimitAmount());
            vo.setChannelShows(StringUtils.isBlank(channelBean.getChannelShows()) ? "" : channelBean.getChannelShows());
            vo.setChannelTimeStatus(null == channelBean.getChannelTimeStatus() ? 1 : channelBean.getChannelTimeStatus());
            vo.setChannelTimeStart(null == channelBean.getChannelTimeStart() ? 0 : channelBean.getChannelTimeStart());
            vo.setChannelTimeEnd(null == channelBean.getChannelTimeEnd() ? 0 : channelBean.getChannelTimeEnd());
        } else {
            vo.setLimitStatus(0);
            vo.setLimitAmount(0d);
            vo.setChannelShows("");
            vo.setChannelTimeStatus(1);
            vo.setChannelTimeStart(0);
            vo.setChannelTimeEnd(0);

        }
        return vo;
    }
}
