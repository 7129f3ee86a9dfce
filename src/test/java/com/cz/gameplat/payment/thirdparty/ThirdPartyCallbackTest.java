/*
 * Tests how ThirdPartyDispatcherManager handles provider notifications across many signing
 * schemes. Each test first builds a ThirdPartyCallbackContext with callbackContext, for a merchant
 * catalogued against one dispatcher bean. It then signs a notification the way that dispatcher
 * expects: MD5 over joined fields, SHA1withRSA, HmacMD5, RSA-encrypted JSON, multipart or a JSON
 * body. The notification goes to asyncCallback either as the parameter map or as the raw body
 * string. Assertions read the success flag, the credited amount, the third-party order number and
 * the reply text. Several tests then change one signed field and expect assertBadSignature to see
 * the signature check throw.
 */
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

/** A provider's notification, its signature checked and its result read, per scheme. */
class ThirdPartyCallbackTest extends PaymentTest {

    /**
     * Injected by Spring; each call names the dispatcher bean that handles the notification.
     */
    @Resource
    private ThirdPartyDispatcherManager manager;

    @Test
    void md5SignedNotification() throws Exception {
        // The merchant's key K5 is the secret that the sign below appends.
        ThirdPartyCallbackContext context = callbackContext("p163Dispatcher", Map.of("parter", "1780", "key", "K5"), 88d);
        Map<String, String> params = new HashMap<>(Map.of("orderid", context.getOrderNo(), "opstate", "0",
                "ovalue", "88.00", "sysorderid", "TP1"));
        // The signature covers only orderid, opstate and ovalue, in that order, with the key
        // appended directly, as in "...&ovalue=88.00K5"; sysorderid is not in the signed text.
        params.put("sign", SecurityUtil.getMD5("orderid=" + context.getOrderNo() + "&opstate=0&ovalue=88.00K5"));

        // The empty last argument is the raw body; this scheme reads its fields from the parameter
        // map.
        ThirdPartyCallBackResult result = manager.asyncCallback("p163Dispatcher", context, params, "");

        assertTrue(result.isSuccess());
        assertEquals(88d, result.getAmount());
        assertEquals("TP1", result.getTpOrderNo());
        // The reply for the provider echoes the success state as opstate=0.
        assertEquals("opstate=0", result.getAsyncResponse());
        // The same parameters also pass syncCallback, so the redirect path accepts the same
        // signature.
        assertTrue(manager.syncCallback("p163Dispatcher", context, params, "").isSuccess());

        // ovalue is signed, so changing 88.00 to 880.00 after signing leaves the sign stale and
        // the call must fail rather than credit 880.
        params.put("ovalue", "880.00");
        assertBadSignature(() -> manager.asyncCallback("p163Dispatcher", context, params, ""));
    }

    @Test
    void rsaSignedNotification() throws Exception {
        // A fresh key pair per run: only the public key goes to the merchant, and the private key
        // signs the notification here.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        ThirdPartyCallbackContext context = callbackContext("xunTongBaoDispatcher", Map.of("public_key", publicKey), 20d);
        // Map.of accepts at most ten pairs, which is why r9_BType is added on the next line.
        Map<String, String> params = new HashMap<>(Map.of("p1_MerId", "M7", "r0_Cmd", "Buy", "r1_Code", "1",
                "r2_TrxId", "TP2", "r3_Amt", "20.00", "r4_Cur", "CNY", "r5_Pid", "recharge", "r6_Order",
                context.getOrderNo(), "r7_Uid", "", "r8_MP", context.getOrderNo()));
        params.put("r9_BType", "2");
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        // The signed text is the bare values in field order with no names or separators; the empty
        // r7_Uid adds nothing, giving "M7Buy1TP220.00CNYrecharge" + order + order + "2".
        signer.update(("M7Buy1TP220.00CNYrecharge" + context.getOrderNo() + context.getOrderNo() + "2")
                .getBytes(StandardCharsets.UTF_8));
        // The provider sends Base64 with '+' as '*' and '/' as '-'.
        params.put("sign", Base64.getEncoder().encodeToString(signer.sign()).replace("+", "*").replace("/", "-"));

        ThirdPartyCallBackResult result = manager.asyncCallback("xunTongBaoDispatcher", context, params, "");

        assertTrue(result.isSuccess());
        assertEquals(20d, result.getAmount());
        assertEquals("TP2", result.getTpOrderNo());

        // r1_Code is part of the signed text, so changing it from 1 to 0 must fail the signature
        // check.
        params.put("r1_Code", "0");
        assertBadSignature(() -> manager.asyncCallback("xunTongBaoDispatcher", context, params, ""));
    }

    @Test
    void hmacSignedNotification() throws Exception {
        ThirdPartyCallbackContext context = callbackContext("hongQiPayDispatcher", Map.of("key", "K9"), 66.6);
        // These names fix the order in which the values are joined for the HMAC below.
        String[] names = {"p1_MerId", "r0_Cmd", "r1_Code", "r2_TrxId", "r3_Amt", "r4_Cur", "r5_Pid", "r6_Order",
                "r7_Uid", "r8_MP", "r9_BType"};
        String[] values = {"M9", "Buy", "0", "TP3", "66.60", "CNY", "recharge", context.getOrderNo(), "u", "", "1"};
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < names.length; i++) {
            params.put(names[i], values[i]);
        }
        // The HmacMD5 is keyed with the merchant key K9 and computed over every value joined with
        // no separator; Hex gives lower-case hex.
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec("K9".getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        params.put("hmac", Hex.encodeHexString(mac.doFinal(String.join("", values).getBytes(StandardCharsets.UTF_8))));
        // The copy keeps the signed fields, so the forgery below differs from a genuine
        // notification only in r1_Code.
        Map<String, String> forged = new HashMap<>(params);

        ThirdPartyCallBackResult result = manager.asyncCallback("hongQiPayDispatcher", context, params, "");

        // r1_Code 0: the provider reports the payment failed.
        assertFalse(result.isSuccess());
        // A failed payment still reports the notified amount, 66.6.
        assertEquals(66.6, result.getAmount());
        // The reply is "success" even though the payment failed.
        assertEquals("success", result.getAsyncResponse());

        // A success code that was never signed must be refused, not credited.
        forged.put("r1_Code", "1");
        assertBadSignature(() -> manager.asyncCallback("hongQiPayDispatcher", context, forged, ""));
    }

    /** The context of a notification about a new order of {@code amount} on the dispatcher's merchant. */
    @SuppressWarnings("unchecked")
    private ThirdPartyCallbackContext callbackContext(String beanName, Map<String, String> merchantParameters,
                                                      double amount) throws Exception {
        // The merchant for every callback test uses alipay, FORM dispatch, REDIRECT view and the
        // "/pay/form" path; only the bean and its parameters vary.
        TpMerchant merchant = catalogue(beanName, "alipay", DispatchType.FORM.getValue(),
                TpViewType.REDIRECT.getValue(), "/pay/form", merchantParameters);
        ThirdPartyCallbackContext context = new ThirdPartyCallbackContext();
        context.setCharset("UTF-8");
        // The parameters are read back from the stored merchant and parsed from JSON. The raw
        // Map.class is the reason for the unchecked suppression.
        context.setMerchantParameters(JSON.parseObject(tpMerchantService.get(merchant.getId()).getParameters(), Map.class));
        // The order number is "R", then RUN, then the last five digits of nanoTime; a nanoTime of
        // 123456789 adds 56789.
        context.setOrderNo("R" + RUN + System.nanoTime() % 100000);
        context.setAmount(amount);
        return context;
    }

    /**
     * The check accepts any exception type, as long as its message starts with the fixed prefix;
     * the message doubles as the failure text.
     */
    private static void assertBadSignature(org.junit.jupiter.api.function.Executable callback) {
        // assertThrows returns the thrown exception so that its message can be checked.
        Exception e = assertThrows(Exception.class, callback);
        assertTrue(e.getMessage().startsWith("签名"), e.getMessage());
    }

    @Test
    void signedNotificationOfAFailedPaymentIsNotPaid() throws Exception {
        // The private key goes to the merchant as private_key and the public key encrypts the data
        // here, so the dispatcher must decrypt with the merchant's key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        ThirdPartyCallbackContext context = callbackContext("ruiJieTong", Map.of("private_key",
                Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()), "md5Key", "K3"), 10d);
        // A TreeMap keeps the keys sorted, so the JSON that is signed and then encrypted lists
        // them in one fixed order.
        Map<String, String> data = new TreeMap<>(Map.of("merNo", "M3", "netway", "ZFB", "orderNum",
                context.getOrderNo(), "amount", "1000", "goodsName", "recharge", "payDate", "20240101120000"));
        data.put("payResult", "99");
        // The sign is the upper-case MD5 of the JSON of all fields, payResult included, followed
        // by K3. It is stored in the same map so the encrypted JSON carries it.
        data.put("sign", SecurityUtil.getMD5(JSON.toJSONString(data) + "K3").toUpperCase());
        // The whole JSON, sign included, is encrypted with the public key and sent as the single
        // data parameter.
        String cipher = RSAUtils.encryptByPublicKey(JSON.toJSONString(data),
                Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));

        ThirdPartyCallBackResult result = manager.asyncCallback("ruiJieTong", context,
                new HashMap<>(Map.of("data", cipher)), "");

        // payResult 99: the provider reports the payment failed.
        assertFalse(result.isSuccess());
        // The credited amount is 10, while the data's amount field holds 1000.
        assertEquals(10d, result.getAmount());
    }

    @Test
    void multipartNotificationKeepsWholeValues() throws Exception {
        // Only the multipart body carries the fields; the parameter map passed below is empty.
        ThirdPartyCallbackContext context = callbackContext("sevenDayPayDispatcher", Map.of("key", "K4"), 50d);
        Map<String, String> fields = new TreeMap<>(Map.of("mch_id", "M4", "order_no", context.getOrderNo(),
                "currency", "cny", "amt", "50.00", "mch_amt", "50.00", "status", "SUCCESS", "subject", "VIP recharge",
                "order_time", "1700000000", "payed_time", "1700000100"));
        // The signed set is the sent fields plus key=K4 and sign_type=md5, neither of which is
        // sent. Sorted, key falls between currency and mch_amt:
        // "amt=50.00&currency=cny&key=K4&mch_amt=...".
        Map<String, String> signed = new TreeMap<>(fields);
        signed.put("key", "K4");
        signed.put("sign_type", "md5");
        StringBuilder text = new StringBuilder();
        // The ternary puts "&" before every pair but the first.
        signed.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append("=").append(v));
        fields.put("sign", SecurityUtil.getMD5(text.toString()));
        StringBuilder body = new StringBuilder();
        // Each field becomes a form-data part delimited by "--B7" with CRLF line ends. The subject
        // "VIP recharge" has a space that must survive parsing whole.
        fields.forEach((k, v) -> body.append("--B7\r\nContent-Disposition: form-data; name=\"").append(k)
                .append("\"\r\n\r\n").append(v).append("\r\n"));
        // The closing delimiter "--B7--" ends the multipart body.
        body.append("--B7--\r\n");

        ThirdPartyCallBackResult result = manager.asyncCallback("sevenDayPayDispatcher", context, new HashMap<>(),
                body.toString());

        assertTrue(result.isSuccess());
        assertEquals(50d, result.getAmount());
        // The notification has no separate trade number, and order_no comes back as the
        // third-party order number.
        assertEquals(context.getOrderNo(), result.getTpOrderNo());
    }

    @Test
    void paidAmountIsTheOneTheGatewayReports() throws Exception {
        // MeiLian echoes txnAmt in yuan, as it was sent.
        ThirdPartyCallbackContext meiLian = callbackContext("meiLianPayDispatcher", Map.of("channel", "C1", "key", "K6"), 88d);
        // The signed text is the sorted fields as name=value joined by "&", then "&key=K6".
        Map<String, String> params = new HashMap<>(Map.of("respCode", "0000", "merOrderId", meiLian.getOrderNo(),
                "txnAmt", "88.00", "orgMerOrderId", "TP6"));
        params.put("sign", SecurityUtil.getMD5("merOrderId=" + meiLian.getOrderNo()
                + "&orgMerOrderId=TP6&respCode=0000&txnAmt=88.00&key=K6"));
        assertEquals(88d, manager.asyncCallback("meiLianPayDispatcher", meiLian, params, "").getAmount());

        // KuaiRuBao: the price paid, not the order amount.
        ThirdPartyCallbackContext kuaiRuBao = callbackContext("kuaiRuBaoPayDispatcher", Map.of("uid", "U7", "token", "T7"), 50d);
        // The order was 50 but price and realprice are 49.50, and 49.5 is credited.
        params = new HashMap<>(Map.of("paysapi_id", "TP7", "orderid", kuaiRuBao.getOrderNo(), "price", "49.50",
                "realprice", "49.50", "orderuid", "u7"));
        // The sorted fields end with token=T7, which is signed but not sent, and the signature
        // travels as the key parameter.
        params.put("key", SecurityUtil.getMD5("orderid=" + kuaiRuBao.getOrderNo()
                + "&orderuid=u7&paysapi_id=TP7&price=49.50&realprice=49.50&token=T7"));
        assertEquals(49.5, manager.asyncCallback("kuaiRuBaoPayDispatcher", kuaiRuBao, params, "").getAmount());

        // YunShanFu: the notification's amount, in cents as the dispatch sends it.
        ThirdPartyCallbackContext yunShanFu = callbackContext("YunShanFuPayDispatcher", Map.of("key", "K5"), 88d);
        // The order was 88, but the notification's amount of 8000 cents is credited as 80.
        params = new HashMap<>(Map.of("merchantId", "M5", "poId", yunShanFu.getOrderNo(), "amount", "8000", "status", "S"));
        // The secret is appended as "&KEY=K5" with an upper-case name, and the digest is
        // upper-cased.
        params.put("sign", SecurityUtil.getMD5("amount=8000&merchantId=M5&poId=" + yunShanFu.getOrderNo()
                + "&status=S&KEY=K5").toUpperCase());
        assertEquals(80d, manager.asyncCallback("YunShanFuPayDispatcher", yunShanFu, params, "").getAmount());
    }

    @Test
    void anAmountOutsideTheSignatureIsNotCredited() throws Exception {
        // Posp signs only method and data; a changed pay_amount leaves the order's 50.00.
        ThirdPartyCallbackContext posp = callbackContext("pospPayDispatcher", Map.of("app_secret", "S12"), 50d);
        // data holds only the order number, so the notification's signed part carries no amount at
        // all.
        String data = "{\"order_no\":\"" + posp.getOrderNo() + "\"}";
        Map<String, String> params = new HashMap<>(Map.of("method", "charge.succeeded", "data", data, "sign_type", "md5",
                "pay_amount", "99999"));
        // The signed text is method and data, then the secret S12 with no separator.
        params.put("sign", SecurityUtil.getMD5("method=charge.succeeded&data=" + data + "S12"));
        // The unsigned pay_amount of 99999 is ignored; the order's 50 is credited.
        assertEquals(50d, manager.asyncCallback("pospPayDispatcher", posp, params, "").getAmount());

        // WanSheng signs merchant, order, trade number and respType, not the amount.
        ThirdPartyCallbackContext wanSheng = callbackContext("wanShengPayDispactcher", Map.of("key", "K13"), 30d);
        params = new HashMap<>(Map.of("merchantId", "M13", "corp_flow_no", wanSheng.getOrderNo(), "reqMsgId", "TP13",
                "respType", "S", "respCode", "00", "amount", "999.00"));
        // The signed text is M13, the order number, TP13, respType S and K13 joined bare, then
        // upper-cased.
        params.put("sign", SecurityUtil.getMD5("M13" + wanSheng.getOrderNo() + "TP13SK13").toUpperCase());
        ThirdPartyCallBackResult result = manager.asyncCallback("wanShengPayDispactcher", wanSheng, params, "");
        assertTrue(result.isSuccess());
        // The unsigned amount of 999.00 is ignored and the order's 30 is credited.
        assertEquals(30d, result.getAmount());
    }

    @Test
    void genuineNotificationsPassTheSignatureCheck() throws Exception {
        // HengYou: values joined by "|", then the key, MD5 upper-case.
        ThirdPartyCallbackContext hengYou = callbackContext("hengYouPayDispatcher", Map.of("MerchantNo", "M8", "key", "K8"), 88d);
        Map<String, String> params = new HashMap<>(Map.of("Version", "1.0", "MerchantNo", "M8", "OrderNo",
                hengYou.getOrderNo(), "TransAmount", "8800", "TransStatus", "1001", "TransTime", "20240101120000",
                "TransNo", "TP8"));
        // The values are joined by "|" in field order and the key is appended last.
        params.put("SignMsg", SecurityUtil.getMD5("1.0|M8|" + hengYou.getOrderNo() + "|8800|1001|20240101120000|TP8|K8")
                .toUpperCase());
        ThirdPartyCallBackResult result = manager.asyncCallback("hengYouPayDispatcher", hengYou, params, "");
        assertTrue(result.isSuccess());
        // TransAmount 8800 is credited as 88.
        assertEquals(88d, result.getAmount());

        // GuoFuBao: the notification carries an empty VerficationCode; the signature covers the merchant's.
        ThirdPartyCallbackContext guoFuBao = callbackContext("guoFuBaoPayDispatcher",
                Map.of("merchantID", "M9", "VerficationCode", "VC9"), 66d);
        params = new HashMap<>();
        StringBuilder signed = new StringBuilder();
        String[] names = {"version", "tranCode", "merchantID", "merOrderNum", "tranAmt", "feeAmt", "tranDateTime",
                "frontMerUrl", "backgroundMerUrl", "orderId", "gopayOutOrderId", "tranIP", "respCode", "gopayServerTime"};
        // Empty values stay in the signed text as "name=[]"; every field is framed as name=[value]
        // with no separator between fields.
        String[] values = {"2.1", "8888", "M9", guoFuBao.getOrderNo(), "66.00", "", "20240101120000", "", "", "TP9",
                "", "", "0000", ""};
        for (int i = 0; i < names.length; i++) {
            params.put(names[i], values[i]);
            signed.append(names[i]).append("=[").append(values[i]).append("]");
        }
        // The notification's VerficationCode is empty, yet the signature appends the merchant's
        // VC9, so the dispatcher has to take it from the merchant parameters.
        params.put("VerficationCode", "");
        params.put("signValue", SecurityUtil.getMD5(signed + "VerficationCode=[VC9]"));
        result = manager.asyncCallback("guoFuBaoPayDispatcher", guoFuBao, params, "");
        assertTrue(result.isSuccess());
        // orderId TP9 becomes the third-party order number.
        assertEquals("TP9", result.getTpOrderNo());

        // LunXun: a JSON body with total_fee as a number.
        ThirdPartyCallbackContext lunXun = callbackContext("lunXunPayDispatcher", Map.of("merch", "M10", "key", "K10"), 88d);
        // A map of Object lets total_fee serialise as the JSON number 8800, not a string; the
        // signed text still reads total_fee=8800.
        Map<String, Object> body = new HashMap<>(Map.of("merch_id", "M10", "trade_no", "TP10", "order_no",
                lunXun.getOrderNo(), "total_fee", 8800, "pay_time", "20240101120000", "return_code", "SUCCESS"));
        body.put("sign", SecurityUtil.getMD5("merch_id=M10&order_no=" + lunXun.getOrderNo()
                + "&pay_time=20240101120000&return_code=SUCCESS&total_fee=8800&trade_no=TP10&key=K10").toUpperCase());
        // The fields arrive only as a JSON body, with an empty parameter map.
        result = manager.asyncCallback("lunXunPayDispatcher", lunXun, new HashMap<>(), JSON.toJSONString(body));
        assertTrue(result.isSuccess());
        // total_fee 8800 is credited as 88.
        assertEquals(88d, result.getAmount());

        // XPay2: "name^value" pairs; the gateway's transaction_id is the third-party order number.
        ThirdPartyCallbackContext xPay2 = callbackContext("xPay2Dispatcher", Map.of("key", "K11"), 88d);
        params = new HashMap<>(Map.of("amount", "88.00", "datetime", "20240101120000", "memberid", "M11", "orderid",
                xPay2.getOrderNo(), "returncode", "2", "transaction_id", "TP11"));
        // Name and value are joined by "^" and pairs by "&", but the key is appended as "key=K11".
        // transaction_id is not in the signed text.
        params.put("sign", SecurityUtil.getMD5("amount^88.00&datetime^20240101120000&memberid^M11&orderid^"
                + xPay2.getOrderNo() + "&returncode^2&key=K11").toUpperCase());
        result = manager.asyncCallback("xPay2Dispatcher", xPay2, params, "");
        assertTrue(result.isSuccess());
        assertEquals("TP11", result.getTpOrderNo());
    }

    @Test
    void centAmountsAreCreditedInYuan() throws Exception {
        // xinBei: Amount comes back in cents, as the dispatch sends it.
        ThirdPartyCallbackContext context = callbackContext("xinBeiPayDispactcher", Map.of("TokenKey", "T1"), 12.5);
        String[] names = {"Version", "MerchantCode", "OrderId", "OrderDate", "TradeIp", "SerialNo", "Amount",
                "PayCode", "State", "FinishTime"};
        // Amount 1250 is in cents, so the expected credit is 12.5.
        String[] values = {"1.0", "M1", context.getOrderNo(), "20240101120000", "127.0.0.1", "TP4", "1250",
                "alipay", "8888", "20240101120100"};
        Map<String, String> params = new HashMap<>();
        StringBuilder signed = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            params.put(names[i], values[i]);
            // The signed text is name=value joined by "&" in listed order, and the token T1 is
            // appended below with no separator.
            signed.append(i == 0 ? "" : "&").append(names[i]).append("=").append(values[i]);
        }
        params.put("SignValue", SecurityUtil.getMD5(signed + "T1"));

        ThirdPartyCallBackResult result = manager.asyncCallback("xinBeiPayDispactcher", context, params, "");

        assertTrue(result.isSuccess());
        assertEquals(12.5, result.getAmount());
    }

    @Test
    void toleratedShortPaymentsCreditThePaidAmount() throws Exception {
        // Ordered 100.00, paid 99.80: within the tolerance, so the 99.80 paid is credited.
        ThirdPartyCallbackContext context = callbackContext("changShouPayDispatcher", Map.of("parter", "1780", "key", "K6"), 100d);
        Map<String, String> params = new HashMap<>(Map.of("orderid", context.getOrderNo(), "opstate", "0",
                "ovalue", "99.80", "orderamt", "100.00"));
        // orderamt is outside the signed text; the signed ovalue of 99.80 is what gets credited.
        params.put("sign", SecurityUtil.getMD5("orderid=" + context.getOrderNo() + "&opstate=0&ovalue=99.80K6"));
        assertEquals(99.8, manager.asyncCallback("changShouPayDispatcher", context, params, "").getAmount());

        // Cents: total_fee 10000 ordered, real_fee 9980 paid.
        for (String beanName : new String[] {"changShengPayDispatcher", "kaTongPayDispatcher"}) {
            context = callbackContext(beanName, Map.of("key", "K7"), 100d);
            // The signed text is the sorted fields and then "&key=K7", upper-cased. real_fee 9980
            // becomes 99.8.
            String signed = "out_trade_no=" + context.getOrderNo() + "&real_fee=9980&result_code=0&total_fee=10000&key=K7";
            String body = JSON.toJSONString(Map.of("out_trade_no", context.getOrderNo(), "real_fee", "9980",
                    "result_code", "0", "total_fee", "10000", "sign", SecurityUtil.getMD5(signed).toUpperCase()));
            ThirdPartyCallBackResult result = manager.asyncCallback(beanName, context, new HashMap<>(), body);
            assertTrue(result.isSuccess());
            // The bean name is the failure message, so a failure shows which dispatcher broke.
            assertEquals(99.8, result.getAmount(), beanName);
        }
    }
}
