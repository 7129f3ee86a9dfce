/*
 * Base for payment tests. It writes the catalogue rows of one third-party interface, creates
 * members and archived recharge orders, and builds the dispatch context a recharge would get.
 * catalogue must run before context, because context reads the merchant, interface and pay type
 * back from the database rather than using the objects passed in. Names, accounts and order
 * numbers carry RUN so that rows of separate runs do not clash.
 */
package com.cz.gameplat.payment;

import com.alibaba.fastjson.JSON;
import com.cz.gameplat.ContextTest;
import com.cz.gameplat.payment.dao.RechargeOrderDao;
import com.cz.gameplat.payment.dao.RechargeOrderHistoryDao;
import com.cz.gameplat.payment.entity.RechargeOrderHistory;
import com.cz.gameplat.payment.entity.TpInterface;
import com.cz.gameplat.payment.entity.TpMerchant;
import com.cz.gameplat.payment.entity.TpPayType;
import com.cz.gameplat.payment.service.TpInterfaceService;
import com.cz.gameplat.payment.service.TpMerchantService;
import com.cz.gameplat.payment.service.TpPayTypeService;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.vo.TpInterfaceVO;
import com.cz.gameplat.user.dao.UserExtInfoDao;
import com.cz.gameplat.user.dao.UserInfoDao;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.enums.UserStates;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The catalogue rows of one recharge dispatcher (interface code = bean name, one pay type, one
 * merchant), with its gateway on the payment stand-in, and the context a recharge on them gets.
 */
public abstract class PaymentTest extends ContextTest {

    /**
     * Base URL of the payment gateway that every dispatch and order query URL here points at.
     */
    protected static final String GATEWAY = "http://127.0.0.1:18089";

    /**
     * The current time in milliseconds written in base 36, a short tag shared by every name this
     * run creates.
     */
    protected static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    @Resource
    protected TpInterfaceService tpInterfaceService;

    @Resource
    protected TpPayTypeService tpPayTypeService;

    @Resource
    protected TpMerchantService tpMerchantService;

    @Resource
    protected JdbcTemplate jdbc;

    @Resource
    private UserInfoDao userInfoDao;

    @Resource
    private UserExtInfoDao userExtInfoDao;

    @Resource
    private RechargeOrderDao rechargeOrderDao;

    @Resource
    private RechargeOrderHistoryDao rechargeOrderHistoryDao;

    /** A handled recharge order: saved, then copied with its id to the history. */
    protected void archive(RechargeOrderHistory order) {
        // The order number is H, then RUN, then the last six digits of nanoTime. The same object
        // is saved to both tables, so both rows carry that number.
        order.setOrderNo("H" + RUN + System.nanoTime() % 1000000);
        rechargeOrderDao.save(order);
        rechargeOrderHistoryDao.save(order);
    }

    /** A new member of level {@code level} holding {@code money}. */
    protected UserInfo user(String level, double money) {
        UserInfo user = new UserInfo();
        // The account is pay, then RUN, then the last five digits of nanoTime. superPath nests the
        // account under a path named after the run.
        user.setAccount("pay" + RUN + System.nanoTime() % 100000);
        user.setNickname("张三");
        user.setType("HY");
        user.setState(UserStates.DEFAULT.getValue());
        user.setHyLevel(level);
        user.setSuperPath("/pay" + RUN + "/" + user.getAccount() + "/");
        // save returns the new user id, which the user_ext_info row then takes along with the
        // starting money.
        user.setUserId(userInfoDao.save(user));
        UserExtInfo ext = new UserExtInfo();
        ext.setUserId(user.getUserId());
        ext.setAccount(user.getAccount());
        ext.setMoney(money);
        userExtInfoDao.save(ext);
        return user;
    }

    /** Replaces the rows of interface {@code code}; returns its new merchant. */
    protected TpMerchant catalogue(String code, String payTypeCode, int dispatchType, int viewType, String path,
                                   Map<String, String> merchantParameters) throws Exception {
        // Any interface and merchants already under this code are removed first, so a rerun starts
        // from fresh rows.
        TpInterface old = tpInterfaceService.get(code);
        if (old != null) {
            tpInterfaceService.delete(old.getId());
        }
        jdbc.update("DELETE FROM tp_merchant WHERE tp_interface = ?", code);
        TpInterface tpInterface = new TpInterface();
        tpInterface.setName(code);
        tpInterface.setCode(code);
        tpInterface.setCharset("UTF-8");
        tpInterface.setOrderQueryEnabled(1);
        // The query URL is the dispatch path with /pay/ swapped for /query/. For example,
        // /pay/form becomes GATEWAY plus /query/form.
        tpInterface.setOrderQueryUrl(GATEWAY + path.replace("/pay/", "/query/"));
        tpInterface.setOrderQueryMethod("POST");
        tpInterface.setOrderQueryVersion("1.0");
        // add returns the new id, and getVO loads the interface as a VO. update then stores the VO
        // with its pay type list set to the single pay type built here.
        TpInterfaceVO vo = tpInterfaceService.getVO(tpInterfaceService.add(tpInterface));
        TpPayType payType = new TpPayType();
        payType.setName(payTypeCode);
        payType.setCode(payTypeCode);
        // payType is the grouping code alipay for every catalogue, while code and name are the
        // given payTypeCode.
        payType.setPayType("alipay");
        payType.setVersion("1.0");
        payType.setCharset("UTF-8");
        payType.setDispatchType(dispatchType);
        payType.setDispatchUrl(GATEWAY + path);
        payType.setDispatchMethod("POST");
        payType.setTransportRequired(0);
        payType.setViewType(viewType);
        vo.setTpPayTypes(List.of(payType));
        tpInterfaceService.update(vo);
        TpMerchant merchant = new TpMerchant();
        merchant.setName(code + "-" + RUN);
        merchant.setTpInterface(code);
        merchant.setParameters(JSON.toJSONString(merchantParameters));
        tpMerchantService.save(merchant, "test");
        return merchant;
    }

    /** The context of a new order of {@code amount} yuan on the merchant's pay type. */
    @SuppressWarnings("unchecked")
    protected ThirdPartyDispatchContext context(TpMerchant merchant, String payTypeCode, double amount) {
        // Each row is read back fresh, so the context reflects what was stored, such as the
        // merchant parameters as saved JSON.
        TpMerchant row = tpMerchantService.get(merchant.getId());
        TpInterface tpInterface = tpInterfaceService.get(row.getTpInterface());
        TpPayType payType = tpPayTypeService.get(tpInterface.getCode(), payTypeCode);
        ThirdPartyDispatchContext context = new ThirdPartyDispatchContext();
        context.setName(tpInterface.getName());
        context.setVersion(payType.getVersion());
        context.setCharset(payType.getCharset());
        context.setDispatchType(payType.getDispatchType());
        context.setDispatchUrl(payType.getDispatchUrl());
        context.setDispatchMethod(payType.getDispatchMethod());
        // The stored int flag becomes a boolean: 1 gives true, and any other value gives false.
        context.setTransportRequired(payType.getTransportRequired() == 1);
        context.setViewType(payType.getViewType());
        context.setPayType(payType.getCode());
        // The parameters JSON is parsed back into a raw Map, which is why unchecked warnings are
        // suppressed on this method.
        context.setMerchantParameters(JSON.parseObject(row.getParameters(), Map.class));
        // Each context gets a new order number: R, then RUN, then the last five digits of
        // nanoTime.
        context.setOrderNo("R" + RUN + System.nanoTime() % 100000);
        context.setAmount(amount);
        context.setOrderTime(new Date());
        context.setOrderName("recharge");
        context.setAsyncCallbackUrl("http://127.0.0.1/api/recharge/onlinePayAsyncCallback");
        context.setSyncCallbackUrl("http://127.0.0.1/api/recharge/onlinePaySyncCallback");
        context.setUserIpAddress("127.0.0.1");
        context.setUserAccount("payer" + RUN);
        return context;
    }
}
