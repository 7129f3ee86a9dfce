/*
 * Handles a payment channel that signs with MD5 over fields written as name=[value] in a fixed
 * order, with the merchant "VerficationCode" among the signed fields. Before each order it fetches
 * the channel's server time, which is itself a signed request field. It then chooses between a
 * bank-gateway form for pay type "B2C" and a code-payment form for every other pay type.
 * getQrCodeData parses the XML reply, verifies its signature and returns the URL-decoded result.
 * asyncCallback verifies form-style notifications in the same format. buildSign serves both the
 * outgoing signature and the reply check, so the name=[value] format lives in one place.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.live.core.utils.HttpClientUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;

/**
 * 国付宝支付
 */
@Component("guoFuBaoPayDispatcher")
public class GuoFuBaoPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Queried with GET on every dispatch; the raw reply body is used unchanged as the
     * gopayServerTime field.
     */
    public static String gopay_server_time_url = "https://gateway.gopay.com.cn/time.do";

    /**
     * 国付宝回调参数:
     * tranCode=7777&merchantID=20070410&merOrderNum=300001623020070411183359001&tranAmt=0.01&feeAmt=&tranDateTime=20070411183410&frontMerUrl=http://127.0.0.1:8080/HelloPay/testBack.jsp&
     * backgroundMerUrl=http://127.0.0.1:8080/HelloPay/servlet/BackRcvResponse&orderId=20070411560038&gopayOutOrderId=&tranIP=&respCode=0000&gopayServerTime=20070411183359&VerficationCode=&signValue=AE592F04CC27A31F78BA7A9B17373B59
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The callback signature covers these fifteen fields in this order. VerficationCode is
        // read from the merchant configuration, not from the callback.
        List<ThirdPartyParameter> signParameters = Stream.of("version", "tranCode", "merchantID", "merOrderNum", "tranAmt", "feeAmt", "tranDateTime", "frontMerUrl", "backgroundMerUrl", "orderId", "gopayOutOrderId", "tranIP", "respCode", "gopayServerTime", "VerficationCode")
                .map(k -> new ThirdPartyParameter(k, "VerficationCode".equals(k) ? context.getMerchantParameters().get(k) : callbackParameters.get(k), true))
                .collect(Collectors.toList());
        StringBuilder sb = new StringBuilder();
        // Uses the same name=[value] concatenation as buildSign, with no separators; a field
        // missing from the callback appends the text null.
        signParameters.stream()
                .filter(p -> p.isSignParameter())
                .forEach(p -> sb.append(p.getName()).append("=[").append(p.getValue()).append("]"));
        String verifySign = SecurityUtil.getMD5(sb.toString(), context.getCharset());

        String sign = callbackParameters.get("signValue");
        // Case-sensitive match against signValue.
        if (!StringUtils.equals(verifySign, sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only respCode "0000" counts as paid. The channel's orderId, not the merchant order
        // number, is stored as the third-party order number.
        result.setSuccess(StringUtils.equals("0000", callbackParameters.get("respCode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("tranAmt")));
        result.setTpOrderNo(callbackParameters.get("orderId"));
        // Fixed acknowledgement body returned for a verified callback.
        result.setAsyncResponse("RespCode=0000|JumpURL=");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // "B2C" selects the bank gateway form; every other pay type goes out as callType in the
        // code-payment form.
        boolean isBankMode = StringUtils.equals(context.getPayType(), "B2C");

        // The fetched time is both sent and signed, so it must be obtained before the signature is
        // built.
        String gopayServerTime = HttpClientUtils.doGet(gopay_server_time_url, null);

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        builder.add("version", context.getVersion(), true);
        //网关支付
        if (isBankMode) {
            // Fields flagged true are signed in exactly this order, and empty placeholders such as
            // feeAmt and orderId are still signed as empty brackets. bank_code and userType are
            // sent but not signed.
            builder.add("tranCode", "8888", true)
                    .add("merchantID", context.getMerchantParameters().get("merchantID"), true)
                    .add("merOrderNum", context.getOrderNo(), true)
                    .add("tranAmt", MoneyUtils.toYuanStr(context.getAmount()), true)
                    .add("feeAmt", "", true)
                    .add("tranDateTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                    .add("frontMerUrl", context.getSyncCallbackUrl(), true)
                    .add("backgroundMerUrl", context.getAsyncCallbackUrl(), true)
                    .add("orderId", "", true)
                    .add("gopayOutOrderId", "", true)
                    .add("tranIP", context.getUserIpAddress(), true)
                    .add("respCode", "", true)
                    .add("gopayServerTime", gopayServerTime, true)
                    .add("VerficationCode", context.getMerchantParameters().get("VerficationCode"), true)
                    .add("bank_code", context.getBankCode(), false)
                    .add("userType", "1", false);
        } else {
            // The code-payment form signs a different field list in its own order; goodsDetail is
            // sent unsigned.
            builder.add("tranCode", "SC01", true)
                    .add("merchantID", context.getMerchantParameters().get("merchantID"), true)
                    .add("merOrderNum", context.getOrderNo(), true)
                    .add("tranAmt", MoneyUtils.toYuanStr(context.getAmount()), true)
                    .add("tranDateTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                    .add("backgroundMerUrl", context.getAsyncCallbackUrl(), true)
                    .add("gopayServerTime", gopayServerTime, true)
                    .add("tranIP", context.getUserIpAddress(), true)
                    .add("callType", context.getPayType(), true)
                    .add("goodsTag", "", true)
                    .add("productId", "", true)
                    .add("VerficationCode", context.getMerchantParameters().get("VerficationCode"), true)
                    .add("goodsDetail", context.getOrderName(), false);
        }

        // These trailing fields are sent unsigned in both forms. charset is "1" only for a GBK
        // context charset and "2" for anything else.
        builder.add("charset", StringUtils.equals("GBK", context.getCharset()) ? "1" : "2", false)
                .add("language", "1", false)
                .add("signType", "1", false)
                .add("currencyType", "156", false)
                .add("virCardNoIn", context.getMerchantParameters().get("virCardNoIn"), false);

        // Computed before signValue is added, so the signature never covers itself.
        String sign = buildSign(builder.getParameters(), context);
        return builder.add("signValue", sign, false)
                .convertToMap();
    }

    /**
     * Concatenates the sign-flagged parameters in list order as name=[value] with no separators,
     * then hashes with MD5 in the context charset; e.g. version "V" and tranCode "T" give the
     * input "version=[V]tranCode=[T]".
     */
    private String buildSign(List<ThirdPartyParameter> partyParameters, ThirdPartyDispatchContext context) throws Exception {
        StringBuilder sb = new StringBuilder();
        partyParameters.stream()
                .filter(p -> p.isSignParameter())
                .forEach(p -> sb.append(p.getName()).append("=[").append(p.getValue()).append("]"));
        return SecurityUtil.getMD5(sb.toString(), context.getCharset());
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // DOCTYPE declarations are rejected to keep external entities out
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = reader.read(new StringReader(responseBody));
        Element root = doc.getRootElement();
        // A reply without a Code element counts as failed, and errMessage becomes the exception
        // text; a present Code is not checked further.
        if (root.elementText("Code") == null) {
            throw new Exception(root.elementText("errMessage"));
        }

        // Every space in the returned signature is replaced by "+" before the comparison.
        String sign = StringUtils.replace(root.elementText("signValue"), " ", "+");
        // The reply signature covers these eight elements in this order, all read from the XML,
        // including VerficationCode.
        List<ThirdPartyParameter> signParameters = Stream.of("version", "tranCode", "merchantID", "merOrderNum", "tranDateTime", "gopayServerTime", "gopayOrderId", "VerficationCode")
                .map(k -> new ThirdPartyParameter(k, root.elementText(k), true))
                .collect(Collectors.toList());
        String verifySign = buildSign(signParameters, context);

        if (!StringUtils.equals(sign, verifySign)) {
            throw new Exception("签名错误");
        }
        // The result element is URL-decoded as UTF-8 before it is returned as the pay data.
        return URLDecoder.decode(root.elementText("result"), "UTF-8");
    }
}
