/*
 * Tests the outgoing side of ThirdPartyDispatcherManager. Tests catalogue a merchant for a
 * dispatcher bean with a pay type, dispatch type, view type, gateway path and parameters, then
 * build a ThirdPartyDispatchContext with context. They check what dispatch returns: an
 * auto-posting form, whose hidden inputs fields reads back into a sorted map, a redirect script,
 * or a PNG QR code as a data URI. HTTP dispatchers are expected to lead to GATEWAY + "/cashier/" +
 * order number. queryContext points a context at the interface's order-query settings for
 * queryOnlinePay or getQueryParameters. Some tests call the injected dispatcher beans directly to
 * check parameter building and response parsing.
 */
package com.cz.gameplat.payment.thirdparty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.PaymentTest;
import com.cz.gameplat.payment.constant.DispatchType;
import com.cz.gameplat.payment.constant.TpViewType;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.entity.TpInterface;
import com.cz.gameplat.payment.entity.TpMerchant;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringEscapeUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/** The payment page of a recharge, and the order query, through the dispatchers. */
class ThirdPartyDispatchTest extends PaymentTest {

    /**
     * Matches hidden inputs written with type, name and value in exactly this order and a plain
     * ">" ending; group 1 is the name and group 2 is the value. An input written any other way
     * yields no field.
     */
    private static final Pattern FIELD = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">");

    @Resource
    private ThirdPartyDispatcherManager manager;

    /**
     * Dispatchers are injected by bean name so that tests can call their parameter and response
     * methods directly.
     */
    @Resource(name = "yunJuHePayDispatcher")
    private AbstractThirdPartyDispatcher yunJuHe;
    @Resource(name = "jiaFuPayDispatcher")
    private AbstractThirdPartyDispatcher jiaFu;
    @Resource(name = "quanYinPayDispactcher")
    private AbstractThirdPartyDispatcher quanYin;
    @Resource(name = "BaiShengPayDispatcher")
    private AbstractThirdPartyDispatcher baiSheng;
    @Resource(name = "ruYiPayDispatcher")
    private AbstractThirdPartyDispatcher ruYi;

    @Test
    void formDispatchersSignTheFormThatPostsToTheGateway() throws Exception {
        TpMerchant merchant = catalogue("aiShangPayDispatcher", "alipay", DispatchType.FORM.getValue(),
                TpViewType.REDIRECT.getValue(), "/pay/form", Map.of("pay_memberid", "10086", "key", "K1"));
        ThirdPartyDispatchContext context = context(merchant, "alipay", 12.5);
        String page = manager.dispatch("aiShangPayDispatcher", context);

        // The form must post to GATEWAY plus the merchant's path with method POST.
        assertTrue(page.contains("action=\"" + GATEWAY + "/pay/form\" method=\"POST\""), page);
        Map<String, String> form = fields(page);
        assertEquals(context.getOrderNo(), form.get("pay_orderid"));
        // 12.5 is sent with two decimals, as "12.50".
        assertEquals("12.50", form.get("pay_amount"));
        StringBuilder signed = new StringBuilder();
        // The signature is rebuilt from the sorted form fields, leaving out pay_md5sign and
        // pay_productname, as "k=v&" pairs followed by "key=K1" and upper-cased.
        new TreeMap<>(form).forEach((k, v) -> signed.append(
                k.equals("pay_md5sign") || k.equals("pay_productname") ? "" : k + "=" + v + "&"));
        assertEquals(SecurityUtil.getMD5(signed + "key=K1").toUpperCase(), form.get("pay_md5sign"));

        merchant = catalogue("p163Dispatcher", "alipay", DispatchType.FORM.getValue(),
                TpViewType.REDIRECT.getValue(), "/pay/form", Map.of("parter", "1780", "key", "K2"));
        context = context(merchant, "alipay", 100d);
        form = fields(manager.dispatch("p163Dispatcher", context));
        // This scheme signs a fixed field order (parter, type, value, orderid, callbackurl) with
        // the key appended directly, unsorted.
        assertEquals(SecurityUtil.getMD5("parter=1780&type=alipay&value=100.00&orderid=" + context.getOrderNo()
                + "&callbackurl=" + context.getAsyncCallbackUrl() + "K2"), form.get("sign"));
    }

    @ParameterizedTest
    @CsvSource({
            // HTTP through the base class
            "greatWallPayDispatcher, ALIPAY_SAOMA, /pay/greatwall",
            // HTTP with their own transport: a form, a JSON body, a paramData body
            "liangYinPayDispatcher, alipay, /pay/liangyin",
            "mingShuPayDispatcher, alipay, /pay/mingshu",
            "baiFuPayDispatcher, ALIPAY, /pay/baifu"})
    void httpDispatchersRedirectToThePageTheGatewayAnswers(String beanName, String payType, String path) throws Exception {
        // One parameter map holds the id and key names used across the rows, all set to M1 and K.
        TpMerchant merchant = catalogue(beanName, payType, DispatchType.HTTP_CLIENT.getValue(),
                TpViewType.REDIRECT.getValue(), path, Map.of("merchno", "M1", "mch_id", "M1", "merId", "M1",
                        "merchantNo", "M1", "mch_key", "K", "key", "K"));
        ThirdPartyDispatchContext context = context(merchant, payType, 50d);

        String page = manager.dispatch(beanName, context);

        String payUrl = GATEWAY + "/cashier/" + context.getOrderNo();
        // The page must assign the pay URL, escaped as an ECMAScript string, to
        // window.location.href.
        assertTrue(page.contains("window.location.href = \"" + StringEscapeUtils.escapeEcmaScript(payUrl) + "\""), page);
    }

    @Test
    void qrCodeViewEncodesThePayUrl() throws Exception {
        TpMerchant merchant = catalogue("AIPayDispatcher", "ALIPAY_SAOMA", DispatchType.HTTP_CLIENT.getValue(),
                TpViewType.QR_CODE.getValue(), "/pay/aipay", Map.of("merchant_no", "M2", "key", "K"));
        ThirdPartyDispatchContext context = context(merchant, "ALIPAY_SAOMA", 30d);

        String src = manager.dispatch("AIPayDispatcher", context);

        // The result is a PNG data URI; the prefix is cut off and the rest Base64-decoded.
        byte[] png = Base64.getDecoder().decode(src.substring("data:image/png;base64,".length()));
        // PURE_BARCODE tells ZXing that the image holds only the code, with no need to locate it.
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new BufferedImageLuminanceSource(ImageIO.read(new ByteArrayInputStream(png))))),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(GATEWAY + "/cashier/" + context.getOrderNo(), content);
    }

    @Test
    void formOnlyDispatcherRefusesHttpAndUnknownBeanFails() throws Exception {
        // A bean that only builds forms is catalogued with HTTP_CLIENT dispatch, which it must
        // refuse.
        TpMerchant merchant = catalogue("aiShangPayDispatcher", "alipay", DispatchType.HTTP_CLIENT.getValue(),
                TpViewType.REDIRECT.getValue(), "/pay/aipay", Map.of("pay_memberid", "1", "key", "K"));
        ThirdPartyDispatchContext context = context(merchant, "alipay", 10d);

        BusinessException e = assertThrows(BusinessException.class, () -> manager.dispatch("aiShangPayDispatcher", context));
        assertTrue(e.getMessage().contains("Method unsupported."), e.getMessage());
        // An unknown bean name fails at the Spring lookup, before any dispatcher runs.
        assertThrows(NoSuchBeanDefinitionException.class, () -> manager.dispatch("noSuchPayDispatcher", context));
    }

    @Test
    void orderQueryAtTheGatewayIsUnpaid() throws Exception {
        TpMerchant merchant = catalogue("greatWallPayDispatcher", "ALIPAY_SAOMA", DispatchType.HTTP_CLIENT.getValue(),
                TpViewType.REDIRECT.getValue(), "/pay/greatwall", Map.of("merchno", "M3", "key", "K"));
        ThirdPartyDispatchContext context = queryContext(merchant, "ALIPAY_SAOMA");

        ReturnMessage message = manager.queryOnlinePay("greatWallPayDispatcher", context);

        // Code 1 with message "0" is the result this test takes to mean the gateway reports the
        // order unpaid.
        assertEquals(1, message.getCode());
        assertEquals("0", message.getMessage());

        // A dispatcher without a query interface says so.
        merchant = catalogue("aiShangPayDispatcher", "alipay", DispatchType.FORM.getValue(),
                TpViewType.REDIRECT.getValue(), "/pay/form", Map.of("pay_memberid", "1", "key", "K"));
        ThirdPartyDispatchContext noQuery = queryContext(merchant, "alipay");
        // A dispatcher that has no query interface must throw a BusinessException instead of
        // answering.
        assertThrows(BusinessException.class, () -> manager.queryOnlinePay("aiShangPayDispatcher", noQuery));
    }

    @Test
    void theGatewayGetsTheChosenBanksNameAndQuerySignaturesInItsForm() throws Exception {
        TpMerchant merchant = catalogue("jiaFuPayDispatcher", "Wypay", DispatchType.HTTP_CLIENT.getValue(),
                TpViewType.REDIRECT.getValue(), "/pay/jiafu", Map.of("merNo", "M5"));
        ThirdPartyDispatchContext context = context(merchant, "Wypay", 20d);
        // The chosen bank code bank003 must reach the gateway as the bank's name in the bankname
        // parameter.
        context.setBankCode("bank003");
        assertEquals("工商银行", jiaFu.generateDispatchParameters(context).get("bankname"));

        // QuanYin upper-cases the query's signature, as it does the order's.
        merchant = catalogue("quanYinPayDispactcher", "ZITOPAY_BANK_SCAN", DispatchType.HTTP_CLIENT.getValue(),
                TpViewType.REDIRECT.getValue(), "/pay/quanyin", Map.of("payKey", "P6", "paySecret", "S6"));
        context = queryContext(merchant, "ZITOPAY_BANK_SCAN");
        // The query signs orderNo, payKey and paySecret as sorted pairs, upper-cased.
        assertEquals(SecurityUtil.getMD5("orderNo=" + context.getOrderNo() + "&payKey=P6&paySecret=S6").toUpperCase(),
                quanYin.getQueryParameters(context).get("sign"));

        // RuYi signs the query's fields in their order, joined by "|" as its order and notification are.
        merchant = catalogue("ruYiPayDispatcher", "1004", DispatchType.HTTP_CLIENT.getValue(),
                TpViewType.REDIRECT.getValue(), "/pay/ruyi", Map.of("P_UserID", "U7", "key", "K7"));
        context = queryContext(merchant, "1004");
        // An empty field sits between the order number and 20.00; the amount comes from
        // queryContext's 20d.
        assertEquals(SecurityUtil.getMD5("U7|" + context.getOrderNo() + "||20.00|1004|K7"),
                ruYi.getQueryParameters(context).get("P_PostKey"));
    }

    /** A query goes to the interface's order-query address. */
    private ThirdPartyDispatchContext queryContext(TpMerchant merchant, String payType) {
        // The order is built at 20d, then its URL, method and version are replaced by the
        // interface's query settings, so the dispatcher sends the query there.
        ThirdPartyDispatchContext context = context(merchant, payType, 20d);
        TpInterface tpInterface = tpInterfaceService.get(merchant.getTpInterface());
        context.setDispatchUrl(tpInterface.getOrderQueryUrl());
        context.setDispatchMethod(tpInterface.getOrderQueryMethod());
        context.setVersion(tpInterface.getOrderQueryVersion());
        return context;
    }

    private static Map<String, String> fields(String page) {
        Map<String, String> form = new TreeMap<>();
        Matcher m = FIELD.matcher(page);
        while (m.find()) {
            // Names and values are HTML-unescaped; the TreeMap sorts them, and a repeated name
            // keeps its last value.
            form.put(StringEscapeUtils.unescapeHtml4(m.group(1)), StringEscapeUtils.unescapeHtml4(m.group(2)));
        }
        return form;
    }

    @Test
    void wholeYuanAmountsOfTenMillionAreSentInFull() throws Exception {
        // Double prints 10000000.0 as 1.0E7; the amount sent must still be every digit.
        for (String beanName : new String[] {"sanShengPayDispatcher", "sanYingPayDispatcher"}) {
            TpMerchant merchant = catalogue(beanName, "alipay", DispatchType.FORM.getValue(),
                    TpViewType.REDIRECT.getValue(), "/pay/form", Map.of("uid", "U1", "appId", "A1", "tokenKey", "K",
                            "key", "K"));
            // Printed as a double, 10000000.0 reads 1.0E7, so this amount catches any use of
            // Double's default text.
            ThirdPartyDispatchContext context = context(merchant, "alipay", 10000000d);

            Map<String, String> form = fields(manager.dispatch(beanName, context));

            // money must be "10000000", with neither decimals nor an exponent.
            assertEquals("10000000", form.get("money"), beanName);
        }
    }

    @Test
    void youFuSignsWithTheMerchantTokenButNeverSendsIt() throws Exception {
        // RUN makes the token unique, so that the contains check below cannot match other page
        // text by chance.
        String token = "T" + RUN;
        TpMerchant merchant = catalogue("youFuPayDispatcher", "1", DispatchType.FORM.getValue(),
                TpViewType.REDIRECT.getValue(), "/pay/form", Map.of("uid", "U1", "key", token));
        ThirdPartyDispatchContext context = context(merchant, "1", 20d);

        String page = manager.dispatch("youFuPayDispatcher", context);

        // The token must appear nowhere in the page, not even as a field value.
        assertFalse(page.contains(token), page);
        Map<String, String> form = fields(page);
        // key is the lower-case MD5 of the order number, pay type "1", async URL, order number,
        // user account, "20.00", sync URL, token and uid, joined bare.
        assertEquals(SecurityUtil.getMD5(context.getOrderNo() + "1" + context.getAsyncCallbackUrl()
                + context.getOrderNo() + context.getUserAccount() + "20.00" + context.getSyncCallbackUrl() + token
                + "U1").toLowerCase(), form.get("key"));
    }

    @Test
    void getDispatchSendsAnOrderNameWithASpace() throws Exception {
        TpMerchant merchant = catalogue("greatWallPayDispatcher", "ALIPAY_SAOMA", DispatchType.HTTP_CLIENT.getValue(),
                TpViewType.REDIRECT.getValue(), "/pay/greatwall", Map.of("merchno", "M4", "key", "K"));
        ThirdPartyDispatchContext context = context(merchant, "ALIPAY_SAOMA", 50d);
        // A GET dispatch with a space in the order name must still reach the pay page.
        context.setDispatchMethod("GET");
        context.setOrderName("VIP recharge");

        String page = manager.dispatch("greatWallPayDispatcher", context);

        String payUrl = GATEWAY + "/cashier/" + context.getOrderNo();
        assertTrue(page.contains("window.location.href = \"" + StringEscapeUtils.escapeEcmaScript(payUrl) + "\""), page);
    }

    @Test
    void yunJuHeGivesThePayLinkOnSuccessAndAFailedQueryIsNoDeposit() throws Exception {
        // Only the view type is set, as these calls just parse a gateway response.
        ThirdPartyDispatchContext context = new ThirdPartyDispatchContext();
        context.setViewType(TpViewType.REDIRECT.getValue());

        // With retCode "00", the result is the prepayUrl.
        assertEquals(GATEWAY + "/cashier/1", yunJuHe.getQrCodeData(context,
                "{\"retCode\":\"00\",\"retMsg\":\"ok\",\"prepayUrl\":\"" + GATEWAY + "/cashier/1\"}"));
        // With retCode "01", the result is code 2 carrying the gateway's retMsg.
        ReturnMessage message = yunJuHe.handleHttpClientView(context, "{\"retCode\":\"01\",\"retMsg\":\"no such order\"}");
        assertEquals(2, message.getCode());
        assertEquals("no such order", message.getMessage());
        // BaiSheng's query answered with a code other than 200 is no deposit either.
        assertEquals("no such order", assertThrows(Exception.class, () -> baiSheng.handleHttpClientView(context,
                "{\"Code\":\"404\",\"Message\":\"no such order\"}")).getMessage());
    }
}
