/*
 * Builds MD5-signed payment and query requests for a gateway that answers in XML, and checks both
 * its XML replies and its form-encoded notifications. For XML replies, the signature is the MD5 of
 * the `detail` element's serialized markup followed by the merchant key. QR data is Base64 text
 * inside `detail`. Payment status is read from the same `detail` block.
 * `generateDispatchParameters` and `getQueryParameters` build their parameters in a fixed order
 * before signing them with `DispatcherUtils.md5WithQs`. The pay type string carries both the
 * gateway service name and, for non-bank payments, a type id.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.Base64Local;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;

@Component("lfbPayDispatcher")
public class LfbPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Document doc = parseXml(responseBody);
        Element message = doc.getRootElement();
        Element detail = message.element("detail");
        // Only code "00" counts as accepted; any other value, including an absent code, aborts
        // with the gateway's own `desc` text as the exception message.
        if (!StringUtils.equals("00", detail.elementText("code"))) {
            throw new Exception(detail.elementText("desc"));
        }
        String sign = message.elementText("sign");
        // The signature input is `detail.asXML()` with the merchant key appended, so it depends on
        // dom4j re-serializing the `detail` markup exactly as the gateway signed it; the
        // comparison ignores case.
        String localSign = SecurityUtil.getMD5(
                detail.asXML() + context.getMerchantParameters().get("key"),
                context.getCharset());
        if (!StringUtils.equalsIgnoreCase(sign, localSign)) {
            throw new Exception("签名错误");
        }
        // `qrCode` holds Base64 data; the decoded bytes become text in the merchant's configured
        // charset.
        return new String(Base64Local.decode(detail.elementText("qrCode")), context.getCharset());
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(
            ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters,
            String requestBody) throws Exception {
        // A `notifyType` of "0" gets an HTML result page with no signature check, and its result
        // is never marked successful, so this branch cannot credit an order.
        if (StringUtils.equals("0", callbackParameters.get("notifyType"))) {
            ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
            result.setSuccess(false);
            if (StringUtils.equals("1", callbackParameters.get("orderStatus"))) {
                result.setAsyncResponse("<html><head><meta charset=\\\"UTF-8\\\"><meta http-equiv=\\\"Content-Type\\\" content=\\\"text/html;\\\"><title>充值成功</title></head><body>充值成功！</body></html>");
            } else {
                // The raw `orderStatus` is HTML-escaped before being placed into the page body.
                result.setAsyncResponse("<html><head><meta charset=\\\"UTF-8\\\"><meta http-equiv=\\\"Content-Type\\\" content=\\\"text/html;\\\"><title>充值失败</title></head><body>充值失败！" + StringEscapeUtils.escapeHtml4(callbackParameters.get("orderStatus")) + "</body></html>");
            }
            return result;
        }
        // These ten fields, in this exact order, form the notification's signature input; any
        // field the gateway omits is passed in as null from the map.
        List<ThirdPartyParameter> signParameters = Stream.of("service", "merId", "tradeNo", "tradeDate", "opeNo", "opeDate", "amount", "status", "extra", "payTime")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), sign, false)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only `status` "1" marks the deposit successful; the amount is parsed as yuan, `opeNo` is
        // recorded as the gateway order number and "SUCCESS" is the reply body.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("opeNo"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Pay types starting with "TRADE.B2C" are bank payments that keep only the service part;
        // for others, e.g. "S_T", the service is "S" and the type id "T". A non-bank type without
        // "_" makes `arr[1]` throw `ArrayIndexOutOfBoundsException`.
        boolean isBank = StringUtils.startsWith(context.getPayType(), "TRADE.B2C");
        String typeId = null;
        String[] arr = context.getPayType().split("_");
        String service = arr[0];
        if (!isBank) {
            typeId = arr[1];
        }

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter
                .ThirdPartyParameterBuilder
                .build()
                .add("service", service, true)
                .add("version", context.getVersion(), true)
                .add("merId", context.getMerchantParameters().get("merId"), true);
        // `typeId` goes right after `merId` so the parameter order used for signing matches the
        // sending order; bank payments carry `bankId` at the end instead.
        if (!isBank) {
            builder.add("typeId", typeId, true);
        }
        // `extra` and `expireTime` are sent as empty strings, `summary` repeats the order number,
        // and `tradeDate` keeps only the day (yyyyMMdd).
        builder.add("tradeNo", context.getOrderNo(), true)
                .add("tradeDate", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMdd"), true)
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("extra", "", true)
                .add("summary", context.getOrderNo(), true)
                .add("expireTime", "", true)
                .add("clientIp", context.getUserIpAddress(), true);
        if (isBank) {
            builder.add("bankId", context.getBankCode(), true);
        }
        // The sign is computed from everything added so far and only then appended, so it is never
        // part of its own input.
        return builder.add("sign",
                DispatcherUtils.md5WithQs(
                        builder.getParameters(),
                        context.getMerchantParameters().get("key"),
                        context.getCharset(),
                        false
                ), false).convertToMap();
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        // The query repeats the merchant id, order number, order day and yuan amount used at
        // dispatch, under the fixed service "TRADE.QUERY".
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter
                .ThirdPartyParameterBuilder
                .build()
                .add("service", "TRADE.QUERY", true)
                .add("version", context.getVersion(), true)
                .add("merId", context.getMerchantParameters().get("merId"), true);
        builder.add("tradeNo", context.getOrderNo(), true)
                .add("tradeDate", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMdd"), true)
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true);
        return builder.add("sign",
                DispatcherUtils.md5WithQs(
                        builder.getParameters(),
                        context.getMerchantParameters().get("key"),
                        context.getCharset(),
                        false
                ), false).convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // Result codes: 2 for a rejected request or bad signature, 1 when the trade status is
        // anything but "1" (the status is shown), 0 for a confirmed deposit. The signature is only
        // checked once code and status have passed.
        Document doc = parseXml(responseBody);
        Element message = doc.getRootElement();
        Element detail = message.element("detail");
        if (!StringUtils.equals("00", detail.elementText("code"))) {
            return new ReturnMessage(2, detail.elementText("desc"));
        }
        if (!StringUtils.equals("1", detail.elementText("status"))) {
            return new ReturnMessage(1, "交易状态：" + detail.elementText("status"));
        }
        String sign = message.elementText("sign");
        String localSign = SecurityUtil.getMD5(
                detail.asXML() + context.getMerchantParameters().get("key"),
                context.getCharset());
        if (!StringUtils.equalsIgnoreCase(sign, localSign)) {
            return new ReturnMessage(2, "签名错误");
        }
        return new ReturnMessage(0, "入款成功");
    }

    // Parses the response without processing DOCTYPE declarations or external entities
    private static Document parseXml(String text) throws Exception {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return reader.read(new StringReader(text));
    }
}
