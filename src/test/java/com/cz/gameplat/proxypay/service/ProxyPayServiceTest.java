/*
 * Exercises ProxyPayService against the database: each test first rebuilds a payout interface with
 * payoutInterface, then creates merchants and withdrawals, calls proxyPay and sometimes
 * proxyPayAsyncCallback, and checks the withdrawal row and the pp_merchant counters. Whether an
 * interface waits for a notification is chosen by its asynNotifyStatus: with 1 the withdrawal
 * stays in progress until a signed notice arrives, with NO_ASYN_NOTIFY it is settled from the
 * gateway's answer. Some tests start a local HttpServer as the gateway, and AtomicReferences pass
 * request and reply text between its handler thread and the test thread.
 */
package com.cz.gameplat.proxypay.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.PaymentTest;
import com.cz.gameplat.payment.constant.SwitchStatus;
import com.cz.gameplat.proxypay.bean.ProxyInterface;
import com.cz.gameplat.proxypay.constants.ProxyCashConstant;
import com.cz.gameplat.proxypay.constants.ProxyPayStatusEnum;
import com.cz.gameplat.proxypay.vo.ExProxyMerchantVO;
import com.cz.gameplat.proxypay.vo.ProxyInterfaceVO;
import com.cz.gameplat.user.dao.UserWithdrawDao;
import com.cz.gameplat.user.entity.UserInfo;
import com.cz.gameplat.user.entity.UserWithdraw;
import com.cz.gameplat.user.enums.CashEnum;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.junit.jupiter.api.Test;

/** Payouts of withdrawals through a payout provider, and their configuration. */
class ProxyPayServiceTest extends PaymentTest {

    /**
     * Most tests share this interface code; payoutInterface deletes and recreates it, with its
     * merchants, so merchants left by an earlier test are not offered again.
     */
    private static final String HUITAO = "huiTaoProxyPayDispatcher";

    /**
     * Bank code to bank name; withdrawals name the ICBC bank, and a bank name that maps to no code
     * here is refused with an unsupported-bank error, as the last part of
     * payoutWithoutNotificationIsSettledOnTheAnswer shows.
     */
    private static final String BANKS = "{\"ICBC\":\"中国工商银行\",\"PSBC\":\"中国邮政储蓄银行\"}";

    private static final String ADMIN_URL = "http://127.0.0.1/admin/api/userWithdraw/relProxyPay";

    @Resource
    private ProxyPayService proxyPayService;

    @Resource
    private ProxyMerchantService proxyMerchantService;

    @Resource
    private ProxyInterfaceService proxyInterfaceService;

    @Resource
    private UserWithdrawDao userWithdrawDao;

    /**
     * For a 100 withdrawal at a unique level, kept matches on range, level and bank; atMax shows
     * the upper limit 100 is inclusive; tooSmall fails its 200 minimum; otherLevel lists only 7
     * and 8; otherBank belongs to an interface whose bank list has only CCB.
     */
    @Test
    void merchantsUsableForAWithdrawalMatchAmountLevelAndBank() throws Exception {
        payoutInterface(HUITAO, BANKS, 1);
        payoutInterface("xpayProxyPayDispatcher", "{\"CCB\":\"中国建设银行\"}", 1);
        // A level made unique per run keeps merchants from other data from matching on level.
        String level = "L" + RUN;
        Long kept = merchant(HUITAO, 10, 5000, level + ",2");
        Long atMax = merchant(HUITAO, 10, 100, level);
        Long tooSmall = merchant(HUITAO, 200, 5000, level);
        Long otherLevel = merchant(HUITAO, 10, 5000, "7,8");
        Long otherBank = merchant("xpayProxyPayDispatcher", 10, 5000, level);
        List<Long> mine = List.of(kept, atMax, tooSmall, otherLevel, otherBank);
        UserInfo user = user(level, 500);

        // Both lists are sorted ids, so kept precedes atMax because it was created first.
        assertEquals(List.of(kept, atMax), usable(withdraw(user, 100, "中国工商银行"), mine));
        // A postal bank matches any postal bank name.
        assertEquals(List.of(kept, atMax), usable(withdraw(user, 50, "邮政银行"), mine));
    }

    @Test
    void payoutWaitsForTheProvidersNotification() throws Exception {
        payoutInterface(HUITAO, BANKS, 1);
        Long merchantId = merchant(HUITAO, 10, 5000, "1");
        UserInfo user = user("1", 500);
        UserWithdraw withdraw = withdraw(user, 100, "中国工商银行");

        // With notification enabled, proxyPay marks the withdrawal as cashed, puts the payout in
        // progress and records the merchant, but leaves the merchant's totals unchanged until the
        // notice.
        proxyPayService.proxyPay(withdraw.getId(), merchantId, ADMIN_URL, "/");

        UserWithdraw sent = userWithdrawDao.get(withdraw.getId());
        assertEquals(CashEnum.CASH_STATUS_SUCCESS.getValue(), sent.getCashStatus());
        assertEquals(ProxyPayStatusEnum.PAY_PROGRESS.getCode(), sent.getProxyPayStatus());
        assertEquals(merchantId, sent.getPpMerchantId());

        // Signed with K8, the key stored in every merchant's parameters by merchant(), so the
        // signature must verify.
        Map<String, String> notice = notice(withdraw, "success", "K8");
        assertEquals("SUCCESS", proxyPayService.proxyPayAsyncCallback(withdraw.getCashOrderNo(), notice, ""));
        // A repeated notification is answered but counted once.
        assertEquals("SUCCESS", proxyPayService.proxyPayAsyncCallback(withdraw.getCashOrderNo(), notice, ""));

        assertEquals(ProxyPayStatusEnum.PAY_SUCCESS.getCode(), userWithdrawDao.get(withdraw.getId()).getProxyPayStatus());
        ExProxyMerchantVO merchant = proxyMerchantService.get(merchantId);
        // One count and 100 despite two notices; the total is the cash money 100, not the approved
        // 98.
        assertEquals(1L, jdbc.queryForObject("SELECT proxy_times FROM pp_merchant WHERE id = ?", Long.class, merchantId));
        assertEquals(100d, jdbc.queryForObject("SELECT proxy_amount FROM pp_merchant WHERE id = ?", Double.class, merchantId));
        assertEquals(5000d, merchant.getMaxLimitCash());
        // Success also produces exactly one push message for the user and sets the user's uw_count
        // to 1.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM push_message WHERE user_id = ?", Integer.class,
                user.getUserId()));
        assertEquals(1, jdbc.queryForObject("SELECT uw_count FROM user_ext_info WHERE user_id = ?", Integer.class,
                user.getUserId()));
    }

    @Test
    void failedPayoutIsRecordedAndForgedNoticeRefused() throws Exception {
        payoutInterface(HUITAO, BANKS, 1);
        Long merchantId = merchant(HUITAO, 10, 5000, "1");
        UserWithdraw withdraw = withdraw(user("1", 500), 300, "中国工商银行");
        proxyPayService.proxyPay(withdraw.getId(), merchantId, ADMIN_URL, "/");

        // A signature made with another key must be rejected by an exception rather than an
        // answer.
        Map<String, String> forged = notice(withdraw, "success", "not-the-key");
        assertThrows(Exception.class, () -> proxyPayService.proxyPayAsyncCallback(withdraw.getCashOrderNo(), forged, ""));
        // A fail notice ends the payout as failed and adds nothing to the merchant's count.
        proxyPayService.proxyPayAsyncCallback(withdraw.getCashOrderNo(), notice(withdraw, "fail", "K8"), "");

        assertEquals(ProxyPayStatusEnum.PAY_FAIL.getCode(), userWithdrawDao.get(withdraw.getId()).getProxyPayStatus());
        assertEquals(0L, jdbc.queryForObject("SELECT proxy_times FROM pp_merchant WHERE id = ?", Long.class, merchantId));
        // A handled withdrawal cannot be sent again.
        Exception e = assertThrows(Exception.class, () -> proxyPayService.proxyPay(withdraw.getId(), merchantId, ADMIN_URL, "/"));
        // Once the withdrawal has left its initial cash status, proxyPay refuses it with this
        // message.
        assertTrue(e.getMessage().contains("已经被人处理了"), e.getMessage());
    }

    @Test
    void payoutWithoutNotificationIsSettledOnTheAnswer() throws Exception {
        // Without notification the payout is settled as soon as proxyPay gets the gateway's
        // answer, so the total 80 is already counted.
        payoutInterface(HUITAO, BANKS, ProxyCashConstant.NO_ASYN_NOTIFY);
        Long merchantId = merchant(HUITAO, 10, 5000, "1");
        UserWithdraw withdraw = withdraw(user("1", 500), 80, "中国工商银行");

        proxyPayService.proxyPay(withdraw.getId(), merchantId, ADMIN_URL, "/");

        assertEquals(ProxyPayStatusEnum.PAY_SUCCESS.getCode(), userWithdrawDao.get(withdraw.getId()).getProxyPayStatus());
        assertEquals(80d, jdbc.queryForObject("SELECT proxy_amount FROM pp_merchant WHERE id = ?", Double.class, merchantId));

        // The bank name is not in BANKS, so no bank code can be found and proxyPay throws before
        // sending.
        UserWithdraw unknownBank = withdraw(user("1", 500), 80, "火星银行");
        Exception e = assertThrows(Exception.class, () -> proxyPayService.proxyPay(unknownBank.getId(), merchantId, ADMIN_URL, "/"));
        assertEquals("不支持的银行编码", e.getMessage());
    }

    @Test
    void beiFuPayoutFollowsTheGatewaysAnswer() throws Exception {
        String beiFu = "beiFuProxyPayDispatcher";
        AtomicReference<String> answer = new AtomicReference<>();
        AtomicReference<String> request = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back when building the dispatch
        // URL.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/beifu", exchange -> {
            // The gateway reads the request and writes its reply in GB2312; the handler runs on
            // the server's thread, so the captured body goes through an AtomicReference.
            request.set(new String(exchange.getRequestBody().readAllBytes(), "GB2312"));
            byte[] reply = answer.get().getBytes("GB2312");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        gateway.start();
        try {
            payoutInterface(beiFu, BANKS, ProxyCashConstant.NO_ASYN_NOTIFY, "http://127.0.0.1:" + gateway.getAddress().getPort() + "/beifu");
            Long merchantId = merchant(beiFu, 10, 5000, "1");

            // Answer for the first withdrawal: success with status code 1000 settles the payout
            // and counts 90 on the merchant.
            answer.set("{\"Success\":true,\"StatusCode\":1000,\"Msg\":\"受理成功\"}");
            UserWithdraw accepted = withdraw(user("1", 500), 90, "中国工商银行");
            proxyPayService.proxyPay(accepted.getId(), merchantId, ADMIN_URL, "/");
            // The order number is sent as p2_OrderNo in the request body.
            assertTrue(request.get().contains("p2_OrderNo=" + accepted.getCashOrderNo()), request.get());
            assertEquals(ProxyPayStatusEnum.PAY_SUCCESS.getCode(), userWithdrawDao.get(accepted.getId()).getProxyPayStatus());
            assertEquals(90d, jdbc.queryForObject("SELECT proxy_amount FROM pp_merchant WHERE id = ?", Double.class, merchantId));

            // A refusal raises the generic request-failed error, leaves the withdrawal in progress
            // and keeps the merchant's total at 90 rather than 160.
            answer.set("{\"Success\":false,\"StatusCode\":1004,\"Msg\":\"余额不足\"}");
            UserWithdraw refused = withdraw(user("1", 500), 70, "中国工商银行");
            Exception e = assertThrows(Exception.class, () -> proxyPayService.proxyPay(refused.getId(), merchantId, ADMIN_URL, "/"));
            assertEquals("代付请求失败，请联系第三方查看原因！", e.getMessage());
            assertEquals(ProxyPayStatusEnum.PAY_PROGRESS.getCode(), userWithdrawDao.get(refused.getId()).getProxyPayStatus());
            assertEquals(90d, jdbc.queryForObject("SELECT proxy_amount FROM pp_merchant WHERE id = ?", Double.class, merchantId));
        } finally {
            // Stopped in finally so the port and thread are released even when an assertion fails.
            gateway.stop(0);
        }
    }

    @Test
    void puTaoPayoutAcceptsTheGatewaysSignedAnswer() throws Exception {
        String puTao = "puTaoProxyPayDispatcher";
        AtomicReference<String> orderNo = new AtomicReference<>();
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/putao", exchange -> {
            // Signed over the values in the order the gateway lists them, then the key.
            String[] values = {"M8", orderNo.get(), "88.00", "1", "100", "0000", "ok"};
            String sign = SecurityUtil.getMD5(String.join("", values) + "K8");
            byte[] reply = ("{\"r1_MerchantNo\":\"M8\",\"r2_OrderNo\":\"" + orderNo.get() + "\",\"r3_Amount\":\"88.00\","
                    + "\"trxType\":\"1\",\"ra_Status\":\"100\",\"rb_Code\":\"0000\",\"rc_CodeMsg\":\"ok\",\"sign\":\""
                    + sign + "\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        gateway.start();
        try {
            payoutInterface(puTao, BANKS, ProxyCashConstant.NO_ASYN_NOTIFY, "http://127.0.0.1:" + gateway.getAddress().getPort() + "/putao");
            Long merchantId = merchant(puTao, 10, 5000, "1");
            UserWithdraw withdraw = withdraw(user("1", 500), 90, "中国工商银行");
            // Must be set before proxyPay, because the handler reads it only when the request
            // arrives.
            orderNo.set(withdraw.getCashOrderNo());

            proxyPayService.proxyPay(withdraw.getId(), merchantId, ADMIN_URL, "/");

            assertEquals(ProxyPayStatusEnum.PAY_SUCCESS.getCode(), userWithdrawDao.get(withdraw.getId()).getProxyPayStatus());
        } finally {
            gateway.stop(0);
        }
    }

    @Test
    void payoutByGetSendsItsParametersEncoded() throws Exception {
        AtomicReference<String> query = new AtomicReference<>();
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/huitao", exchange -> {
            // The raw query keeps the percent-encoding, so the decoding below proves the values
            // were encoded as UTF-8.
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] reply = "{\"RespCode\":\"0000\",\"RespContent\":{\"TransStatus\":\"transing\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        gateway.start();
        try {
            payoutInterface(HUITAO, BANKS, 1, "http://127.0.0.1:" + gateway.getAddress().getPort() + "/huitao");
            ProxyInterfaceVO vo = proxyInterfaceService.get(HUITAO);
            // payoutInterface always sets POST, so GET is set afterwards through an update.
            vo.setDispatchMethod("GET");
            proxyInterfaceService.update(vo);
            Long merchantId = merchant(HUITAO, 10, 5000, "1");
            UserWithdraw withdraw = withdraw(user("1", 500), 100, "中国工商银行");

            proxyPayService.proxyPay(withdraw.getId(), merchantId, ADMIN_URL, "/");

            Map<String, String> sent = URLEncodedUtils.parse(query.get(), StandardCharsets.UTF_8).stream()
                    .collect(Collectors.toMap(NameValuePair::getName, NameValuePair::getValue));
            assertEquals("张三", sent.get("AccountName"));
            // ReqTime must be sent in the form yyyy-MM-dd HH:mm:ss.
            assertTrue(sent.get("ReqTime").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"), sent.get("ReqTime"));
            // The interface waits for a notification, so the answer leaves the payout in progress.
            assertEquals(ProxyPayStatusEnum.PAY_PROGRESS.getCode(), userWithdrawDao.get(withdraw.getId()).getProxyPayStatus());
        } finally {
            gateway.stop(0);
        }
    }

    @Test
    void merchantShowsItsPayoutTotalsAfterANotification() throws Exception {
        payoutInterface(HUITAO, BANKS, 1);
        Long merchantId = merchant(HUITAO, 10, 5000, "1");
        UserWithdraw withdraw = withdraw(user("1", 500), 120, "中国工商银行");
        proxyPayService.proxyPay(withdraw.getId(), merchantId, ADMIN_URL, "/");

        proxyPayService.proxyPayAsyncCallback(withdraw.getCashOrderNo(), notice(withdraw, "success", "K8"), "");

        ExProxyMerchantVO merchant = proxyMerchantService.get(merchantId);
        // After one success notice for 120 the service reports one payout totalling 120.
        assertEquals(1L, merchant.getProxyTimes());
        assertEquals(120d, merchant.getProxyAmount());
    }

    @Test
    void payoutConfigurationIsKeptAndSyncedKeepingNulls() throws Exception {
        payoutInterface(HUITAO, BANKS, 1);
        Long merchantId = merchant(HUITAO, 10, 5000, "1,2");
        // Disabling changes only the status; the level list and the interface's bank list stay as
        // they were.
        proxyMerchantService.disable(merchantId, "admin");
        ExProxyMerchantVO merchant = proxyMerchantService.get(merchantId);
        assertEquals(SwitchStatus.DISABLED.getValue(), merchant.getStatus());
        assertEquals("1,2", merchant.getUserLever());
        assertEquals(BANKS, proxyInterfaceService.get(HUITAO).getBanks());

        // Rebuilds the full list without any earlier suFu entry; max() has a value because HUITAO
        // was just added.
        List<ProxyInterface> all = new ArrayList<>(proxyInterfaceService.queryAll(new ProxyInterfaceVO()));
        all.removeIf(i -> i.getCode().equals("suFuProxyPayDispatcher"));
        ProxyInterface added = new ProxyInterface();
        added.setId(all.stream().mapToLong(ProxyInterface::getId).max().getAsLong() + 1);
        // The apostrophe in the name checks that the batch save stores quoted text intact.
        added.setName("Su'Fu");
        added.setCode("suFuProxyPayDispatcher");
        added.setStatus(SwitchStatus.ENABLED.getValue());
        all.add(added);

        proxyInterfaceService.batchSaveProxyInterfaces(all);

        // The batch save neither drops nor duplicates interfaces, leaves the new one's dispatch
        // URL null, and keeps HUITAO's banks.
        assertEquals(all.size(), proxyInterfaceService.queryAll(new ProxyInterfaceVO()).size());
        ProxyInterfaceVO saved = proxyInterfaceService.get("suFuProxyPayDispatcher");
        assertEquals("Su'Fu", saved.getName());
        assertNull(saved.getDispatchUrl());
        assertEquals(BANKS, proxyInterfaceService.get(HUITAO).getBanks());
        // Removed so later runs start without it.
        proxyInterfaceService.delete(saved.getId());
    }

    /** Replaces the payout interface {@code code} (and its merchants) with one on the stand-in. */
    private void payoutInterface(String code, String banks, int asynNotifyStatus) throws Exception {
        // Without a URL the interface dispatches to the shared GATEWAY under /payout/huitao.
        payoutInterface(code, banks, asynNotifyStatus, GATEWAY + "/payout/huitao");
    }

    private void payoutInterface(String code, String banks, int asynNotifyStatus, String dispatchUrl) throws Exception {
        ProxyInterfaceVO example = new ProxyInterfaceVO();
        example.setCode(code);
        // Every interface with this code and every merchant on it is removed first, so each call
        // leaves exactly one interface for the code.
        for (ProxyInterfaceVO old : proxyInterfaceService.queryAll(example)) {
            proxyInterfaceService.delete(old.getId());
        }
        jdbc.update("DELETE FROM pp_merchant WHERE pp_interface = ?", code);
        ProxyInterfaceVO vo = new ProxyInterfaceVO();
        vo.setName(code);
        vo.setCode(code);
        vo.setVersion("1.0");
        vo.setCharset("UTF-8");
        vo.setDispatchType(1);
        vo.setDispatchUrl(dispatchUrl);
        vo.setDispatchMethod("POST");
        vo.setBanks(banks);
        vo.setAsynNotifyStatus(asynNotifyStatus);
        // add returns the new id, which must be on the vo so the following update enables that
        // same row.
        vo.setId(proxyInterfaceService.add(vo));
        vo.setStatus(SwitchStatus.ENABLED.getValue());
        proxyInterfaceService.update(vo);
    }

    private Long merchant(String code, double min, double max, String levels) throws Exception {
        ExProxyMerchantVO merchant = new ExProxyMerchantVO();
        // The name must be unique because the id is read back by name after saving.
        merchant.setName("pp" + RUN + System.nanoTime() % 1000000);
        merchant.setPpInterface(code);
        merchant.setMinLimitCash(min);
        merchant.setMaxLimitCash(max);
        merchant.setUserLever(levels);
        // MerNo M8 and key K8 are what notice() and the gateway replies in these tests sign with.
        merchant.setParameters("{\"MerNo\":\"M8\",\"key\":\"K8\"}");
        proxyMerchantService.save(merchant, "admin");
        return jdbc.queryForObject("SELECT id FROM pp_merchant WHERE name = ?", Long.class, merchant.getName());
    }

    private UserWithdraw withdraw(UserInfo user, double cash, String bank) {
        UserWithdraw withdraw = new UserWithdraw();
        // Made unique the same way as merchant names; notices and gateway checks match on it.
        withdraw.setCashOrderNo("W" + RUN + System.nanoTime() % 1000000);
        withdraw.setUserId(user.getUserId());
        withdraw.setUserAccount(user.getAccount());
        withdraw.setUserNickName(user.getNickname());
        withdraw.setUserType(user.getType());
        withdraw.setUserLevel(user.getHyLevel());
        withdraw.setCashMoney(cash);
        // The approved amount is the cash less the fee of 2, e.g. 100 gives 98, which notice()
        // sends as orderAmount "98.00".
        withdraw.setApproveMoney(cash - 2);
        withdraw.setCounterFee(2d);
        withdraw.setBankName(bank);
        withdraw.setBankCard("6222020200112233");
        withdraw.setBankAddress("广东深圳");
        // Starts unhandled, which proxyPay requires before it will send the payout.
        withdraw.setCashStatus(CashEnum.CASH_STATUS_NO.getValue());
        withdraw.setCashMode(CashEnum.CASH_MODE_USER.getValue());
        withdraw.setAddTime(new Date());
        withdraw.setId(userWithdrawDao.save(withdraw));
        return withdraw;
    }

    /**
     * Other merchants may exist in the database, so only this test's ids are kept, sorted
     * ascending.
     */
    private List<Long> usable(UserWithdraw withdraw, List<Long> mine) throws Exception {
        return proxyPayService.queryProxyMerchant(withdraw.getId()).stream().map(ExProxyMerchantVO::getId)
                .filter(mine::contains).sorted().collect(Collectors.toList());
    }

    /** The provider's notification about the withdrawal, signed with {@code key}. */
    private static Map<String, String> notice(UserWithdraw withdraw, String tradeStatus, String key) {
        // TreeMap orders the keys, so the signed text is merNo, orderAmount, orderNo, tradeStatus,
        // e.g. "merNo=M8&orderAmount=98.00&orderNo=W…&tradeStatus=success&key=K8".
        Map<String, String> params = new TreeMap<>(Map.of("orderNo", withdraw.getCashOrderNo(), "merNo", "M8",
                "orderAmount", String.format("%.2f", withdraw.getApproveMoney()), "tradeStatus", tradeStatus));
        StringBuilder signed = new StringBuilder();
        params.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        // The sign entry is added after the text is built, so it is not part of what it signs.
        params.put("sign", SecurityUtil.getMD5(signed + "key=" + key));
        return params;
    }
}
