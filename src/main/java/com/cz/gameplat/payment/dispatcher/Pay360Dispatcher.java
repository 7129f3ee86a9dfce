/*
 * Handles a gateway that exchanges JSON in both directions. Dispatch splits the pay type into
 * channel and product, signs the sorted fields with an '&key=' suffix, and posts them as a JSON
 * body. A reply is accepted only when respCode is '0000'. The callback path parses the JSON body,
 * re-signs eleven fixed fields and reports success for payStatus 'S'.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("pay360Dispatcher")
public class Pay360Dispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback ( ThirdPartyCallbackContext context, Map < String,String > callbackParameters, String requestBody ) throws Exception {
        Map<String,Object> response = JsonUtil.toMapObject(requestBody);
        // All eleven fields must be present. A missing key makes response.get(k) null, and
        // toString then throws before the signature is checked. Non-string JSON values are signed
        // in their toString form.
        List<ThirdPartyParameter> signParameters = Stream.of("merId", "orderAmt", "orderNo",
                "payDate", "payNo", "payStatus", "payTime", "realAmt", "remark1", "remark2", "version")
                .map(k -> new ThirdPartyParameter(k, response.get(k).toString(), true))
                .collect(Collectors.toList());

        String sign = response.get("sign").toString();
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The sorted list, plus an '&key=' suffix with the merchant key, is checked against the
        // received sign.
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("S", response.get("payStatus").toString()));
        // The credited amount is orderAmt even though realAmt is also signed. payNo is kept as the
        // third-party order number.
        result.setAmount(MoneyUtils.fromYuanStr(response.get("orderAmt").toString()));
        result.setTpOrderNo(response.get("payNo").toString());
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The pay type must contain an underscore. For example, 'a_b' gives thirdChannel 'a' and
        // payprod 'b'; a value without one leaves a single element, and indexing [1] throws.
        String[] payTyps = context.getPayType().split("_");

        //首先创建第三方参数并且对签名参数进行排序
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("version", context.getVersion(), true)
                .add("merId", context.getMerchantParameters().get("merId"), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("orderAmt", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("thirdChannel", payTyps[0], true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("callbackUrl", context.getSyncCallbackUrl(), true)
                .add("remark1", "remarkGood", true)
                .add("remark2", "remarkProduct", true)
                .add("payprod", payTyps[1], true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset());

        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String,String> response = JsonUtil.toMapObject(responseBody);
        // Any respCode other than '0000' aborts, with the gateway's respMsg as the exception
        // message.
        if (!"0000".equals(response.get("respCode"))) {
            throw new Exception(response.get("respMsg"));
        }
        return response.get("jumpUrl");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        try {
            // The parameters are sent as one JSON object rather than as a form.
            String paramDate = JSON.toJSONString(parameters);
            LogUtil.info("支付请求参数串：" + paramDate);
            String result = HttpsUtil.sendPostHtml(context.getDispatchUrl(),  paramDate);
            LogUtil.info("HttpClient请求响应内容: " + result);
            // Passes the raw reply to the inherited overload that takes the response text.
            return createHttpClientView(context, result);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Any failure while posting or handling the reply is logged and rethrown as a
            // BusinessException carrying the original message.
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }
}
