/*
 * Connects orders to a gateway that signs with DispatcherUtils.md5WithQs, using the merchant "key"
 * entry and the context charset. generateDispatchParameters splits the pay type into an API name
 * and a pay choice, then signs the order fields. getQueryParameters builds a signed status query,
 * and handleHttpClientView parses an XML reply and checks its signature. asyncCallback verifies a
 * fixed list of ten notification fields before it reports the payment. Amounts are exchanged as
 * yuan strings through MoneyUtils.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;

@Component("huiDaPayDispatcher")
public class HuiDaPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        String sign = callbackParameters.get("signMsg");
        // The signed fields are fixed, in this order. Callback fields outside the list are
        // ignored, and a missing one is passed with a null value.
        List<ThirdPartyParameter> signParameters = Stream.of("apiName", "notifyTime", "tradeAmt", "merchNo",
                "merchParam", "orderNo", "tradeDate", "accNo", "accDate", "orderStatus")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only orderStatus "1" counts as paid; the raw status is also stored as the error message,
        // and accNo is recorded as the third-party order number.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderStatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("tradeAmt")));
        result.setTpOrderNo(callbackParameters.get("accNo"));
        result.setErrorMessage(callbackParameters.get("orderStatus"));
        result.setAsyncResponse("SUCCESS"); // 回调成功
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The pay type is expected as "apiName-choice", so "X_PAY-2" gives apiName "X_PAY" and
        // choosePayType "2". A value without "-" throws ArrayIndexOutOfBoundsException at the
        // second split. merchParam repeats the order number.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("apiName", context.getPayType().split("-")[0], true)
                .add("apiVersion", context.getVersion(), true)
                .add("platformID", context.getMerchantParameters().get("platformID"), true)
                .add("merchNo", context.getMerchantParameters().get("merchNo"), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("tradeDate", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMdd"), true)
                .add("amt", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("merchUrl", context.getAsyncCallbackUrl(), true)
                .add("merchParam", context.getOrderNo(), true)
                .add("tradeSummary", context.getOrderName(), true)
                .add("bankCode", context.getBankCode(), false)
                .add("choosePayType", context.getPayType().split("-")[1], false);

        // bankCode and choosePayType are flagged false, as is signMsg itself, which is added only
        // after the digest over the builder's parameters is taken.
        return builder.add("signMsg", DispatcherUtils.md5WithQs(
                builder.getParameters(),
                context.getMerchantParameters().get("key"),
                context.getCharset()),
                false).convertToMap();
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        // The query reuses the order's number, amount and yyyyMMdd order date, with the fixed
        // apiName MOBO_TRAN_QUERY. Because it is built from the same order time and format, it
        // carries the same tradeDate as the dispatch.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("apiName", "MOBO_TRAN_QUERY", true)
                .add("apiVersion", context.getVersion(), true)
                .add("platformID", context.getMerchantParameters().get("platformID"), true)
                .add("merchNo", context.getMerchantParameters().get("merchNo"), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("tradeDate", DateUtil.formatDateToStr(context.getOrderTime(), "yyyyMMdd"), true)
                .add("amt", MoneyUtils.toYuanStr(context.getAmount()), true);

        return builder.add("signMsg", DispatcherUtils.md5WithQs(
                builder.getParameters(),
                context.getMerchantParameters().get("key"),
                context.getCharset()),
                false).convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // 禁止DOCTYPE，防止外部实体注入
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = reader.read(new StringReader(responseBody));
        Element root = doc.getRootElement();
        // Everything except signMsg is read from the respData child. If that element is absent,
        // response is null and the next check throws NullPointerException.
        Element response = root.element("respData");
        // 00为延签成功
        if (!StringUtils.equals("00", response.elementText("respCode"))) {
            // Code 2 is returned here and for a bad signature, 1 when Status is not "1", and 0
            // only when every check passes.
            return new ReturnMessage(2, response.elementText("respDesc"));
        }
        // 为1则是成功
        if (!StringUtils.equals("1", response.elementText("Status"))) {
            return new ReturnMessage(1, "交易状态：" + response.elementText("Status"));
        }
        // signMsg sits directly under the root, beside respData, and is verified over five
        // respData fields in this fixed order.
        String sign = root.elementText("signMsg");
        List<ThirdPartyParameter> signParameters = Stream.of("respCode", "respDesc", "accDate", "accNo", "Status")
                .map(k -> new ThirdPartyParameter(k, response.elementText(k), true))
                .collect(Collectors.toList());
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
            return new ReturnMessage(2, "签名错误");
        }
        return new ReturnMessage(0, "入款成功");
    }
}
