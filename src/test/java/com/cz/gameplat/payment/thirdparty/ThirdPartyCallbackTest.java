package com.cz.gameplat.payment.thirdparty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.PaymentTest;
import com.cz.gameplat.payment.constant.DispatchType;
import com.cz.gameplat.payment.constant.TpViewType;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.entity.TpMerchant;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.junit.jupiter.api.Test;

/** Job 2: a provider's notification, its signature checked and its result read, per scheme. */
class ThirdPartyCallbackTest extends PaymentTest {

    @Resource
    private ThirdPartyDispatcherManager manager;

    @Test
    void md5SignedNotification() throws Exception {
        ThirdPartyCallbackContext context = callbackContext("p163Dispatcher", Map.of("parter", "1780", "key", "K5"), 88d);
        Map<String, String> params = new HashMap<>(Map.of("orderid", context.getOrderNo(), "opstate", "0",
                "ovalue", "88.00", "sysorderid", "TP1"));
        params.put("sign", SecurityUtil.getMD5("orderid=" + context.getOrderNo() + "&opstate=0&ovalue=88.00K5"));

        ThirdPartyCallBackResult result = manager.asyncCallback("p163Dispatcher", context, params, "");

        assertTrue(result.isSuccess());
        assertEquals(88d, result.getAmount());
        assertEquals("TP1", result.getTpOrderNo());
        assertEquals("opstate=0", result.getAsyncResponse());
        assertTrue(manager.syncCallback("p163Dispatcher", context, params, "").isSuccess());

        params.put("ovalue", "880.00");
        assertBadSignature(() -> manager.asyncCallback("p163Dispatcher", context, params, ""));
    }

    @Test
    void rsaSignedNotification() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        ThirdPartyCallbackContext context = callbackContext("xunTongBaoDispatcher", Map.of("public_key", publicKey), 20d);
        Map<String, String> params = new HashMap<>(Map.of("p1_MerId", "M7", "r0_Cmd", "Buy", "r1_Code", "1",
                "r2_TrxId", "TP2", "r3_Amt", "20.00", "r4_Cur", "CNY", "r5_Pid", "recharge", "r6_Order",
                context.getOrderNo(), "r7_Uid", "", "r8_MP", context.getOrderNo()));
        params.put("r9_BType", "2");
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(("M7Buy1TP220.00CNYrecharge" + context.getOrderNo() + context.getOrderNo() + "2")
                .getBytes(StandardCharsets.UTF_8));
        // The provider sends Base64 with '+' as '*' and '/' as '-'.
        params.put("sign", Base64.getEncoder().encodeToString(signer.sign()).replace("+", "*").replace("/", "-"));

        ThirdPartyCallBackResult result = manager.asyncCallback("xunTongBaoDispatcher", context, params, "");

        assertTrue(result.isSuccess());
        assertEquals(20d, result.getAmount());
        assertEquals("TP2", result.getTpOrderNo());

        params.put("r1_Code", "0");
        assertBadSignature(() -> manager.asyncCallback("xunTongBaoDispatcher", context, params, ""));
    }

    @Test
    void hmacSignedNotification() throws Exception {
        ThirdPartyCallbackContext context = callbackContext("hongQiPayDispatcher", Map.of("key", "K9"), 66.6);
        String[] names = {"p1_MerId", "r0_Cmd", "r1_Code", "r2_TrxId", "r3_Amt", "r4_Cur", "r5_Pid", "r6_Order",
                "r7_Uid", "r8_MP", "r9_BType"};
        String[] values = {"M9", "Buy", "0", "TP3", "66.60", "CNY", "recharge", context.getOrderNo(), "u", "", "1"};
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < names.length; i++) {
            params.put(names[i], values[i]);
        }
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec("K9".getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        params.put("hmac", Hex.encodeHexString(mac.doFinal(String.join("", values).getBytes(StandardCharsets.UTF_8))));
        Map<String, String> forged = new HashMap<>(params);

        ThirdPartyCallBackResult result = manager.asyncCallback("hongQiPayDispatcher", context, params, "");

        // r1_Code 0: the provider reports the payment failed.
        assertFalse(result.isSuccess());
        assertEquals(66.6, result.getAmount());
        assertEquals("success", result.getAsyncResponse());

        forged.put("r1_Code", "1");
        assertBadSignature(() -> manager.asyncCallback("hongQiPayDispatcher", context, forged, ""));
    }

    /** The context of a notification about a new order of {@code amount} on the dispatcher's merchant. */
    @SuppressWarnings("unchecked")
    private ThirdPartyCallbackContext callbackContext(String beanName, Map<String, String> merchantParameters,
                                                      double amount) throws Exception {
        TpMerchant merchant = catalogue(beanName, "alipay", DispatchType.FORM.getValue(),
                TpViewType.REDIRECT.getValue(), "/pay/form", merchantParameters);
        ThirdPartyCallbackContext context = new ThirdPartyCallbackContext();
        context.setCharset("UTF-8");
        context.setMerchantParameters(JSON.parseObject(tpMerchantService.get(merchant.getId()).getParameters(), Map.class));
        context.setOrderNo("R" + RUN + System.nanoTime() % 100000);
        context.setAmount(amount);
        return context;
    }

    private static void assertBadSignature(org.junit.jupiter.api.function.Executable callback) {
        Exception e = assertThrows(Exception.class, callback);
        assertTrue(e.getMessage().startsWith("签名"), e.getMessage());
    }

    @Test
    void signedNotificationOfAFailedPaymentIsNotPaid() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        ThirdPartyCallbackContext context = callbackContext("ruiJieTong", Map.of("private_key",
                Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()), "md5Key", "K3"), 10d);
        Map<String, String> data = new TreeMap<>(Map.of("merNo", "M3", "netway", "ZFB", "orderNum",
                context.getOrderNo(), "amount", "1000", "goodsName", "recharge", "payDate", "20240101120000"));
        data.put("payResult", "99");
        data.put("sign", SecurityUtil.getMD5(JSON.toJSONString(data) + "K3").toUpperCase());
        String cipher = RSAUtils.encryptByPublicKey(JSON.toJSONString(data),
                Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));

        ThirdPartyCallBackResult result = manager.asyncCallback("ruiJieTong", context,
                new HashMap<>(Map.of("data", cipher)), "");

        // payResult 99: the provider reports the payment failed.
        assertFalse(result.isSuccess());
        assertEquals(10d, result.getAmount());
    }

    @Test
    void multipartNotificationKeepsWholeValues() throws Exception {
        ThirdPartyCallbackContext context = callbackContext("sevenDayPayDispatcher", Map.of("key", "K4"), 50d);
        Map<String, String> fields = new TreeMap<>(Map.of("mch_id", "M4", "order_no", context.getOrderNo(),
                "currency", "cny", "amt", "50.00", "mch_amt", "50.00", "status", "SUCCESS", "subject", "VIP recharge",
                "order_time", "1700000000", "payed_time", "1700000100"));
        Map<String, String> signed = new TreeMap<>(fields);
        signed.put("key", "K4");
        signed.put("sign_type", "md5");
        StringBuilder text = new StringBuilder();
        signed.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append("=").append(v));
        fields.put("sign", SecurityUtil.getMD5(text.toString()));
        StringBuilder body = new StringBuilder();
        fields.forEach((k, v) -> body.append("--B7\r\nContent-Disposition: form-data; name=\"").append(k)
                .append("\"\r\n\r\n").append(v).append("\r\n"));
        body.append("--B7--\r\n");

        ThirdPartyCallBackResult result = manager.asyncCallback("sevenDayPayDispatcher", context, new HashMap<>(),
                body.toString());

        assertTrue(result.isSuccess());
        assertEquals(50d, result.getAmount());
        assertEquals(context.getOrderNo(), result.getTpOrderNo());
    }
}
