/*
 * Integrates a payment provider in three steps: it builds signed request parameters for an order,
 * extracts payment info from the provider's JSON reply, and verifies the provider's JSON
 * notification. Requests and notifications are both signed with DispatcherUtils MD5 helpers over
 * parameters sorted by name, with "&key=" and the merchant key as the suffix. Callback results
 * report the provider's own order number and a yuan amount.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("xianFengPayDispatcher")
public class XianFengPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
            throws Exception {

        // All five request fields are flagged as signed, and tranAmt is the order amount formatted
        // in yuan.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merchant", context.getMerchantParameters().get("merchant"), true)
                .add("m_orderNo", context.getOrderNo(), true)
                .add("tranAmt", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("pname", context.getOrderName(), true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();

        // Sorting by name fixes the signing order as m_orderNo, merchant, notifyUrl, pname,
        // tranAmt, because '_' sorts before 'e'.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign = DispatcherUtils
                .md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"),
                        context.getCharset());
        // The sign is added after signing and flagged false, so it does not take part in its own
        // signature.
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody)
            throws Exception {

        JSONObject json = JSON.parseObject(responseBody);
        // Two status levels are checked. retCode "000000" covers the request itself, and
        // retMsg.status "0" covers the order. Only when both pass is paymentInfo returned as the
        // QR code data.
        if (!"000000".equals(json.getString("retCode"))) {
            throw new Exception("请求第三方失败");
        }

        JSONObject retMsgJson = json.getJSONObject("retMsg");
        if (!"0".equals(retMsgJson.getString("status"))) {
            throw new Exception("获取第三方失败");
        }
        return retMsgJson.getString("paymentInfo");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters,
                                                  String requestBody) throws Exception {

        // The notification arrives with the whole JSON document as a parameter name, so each key
        // is parsed as JSON. If several keys exist, the last one iterated overwrites the earlier
        // ones.
        JSONObject requestJson = new JSONObject();
        for (Iterator<Map.Entry<String, String>> iter = callbackParameters.entrySet().iterator(); iter
                .hasNext(); ) {
            Map.Entry<String, String> e = iter.next();
            requestJson = JSON.parseObject(e.getKey());
        }

        // Seven notification fields form the signature. After the sort below they are ordered
        // amount, currency, m_orderNo, merchant, orderNo, payType, status.
        List<ThirdPartyParameter> signParameters = new ArrayList<>();
        String sign = requestJson.getString("sign");

        signParameters.add(new ThirdPartyParameter("merchant", requestJson.getString("merchant"), true));
        signParameters.add(new ThirdPartyParameter("amount", requestJson.getString("amount"), true));
        signParameters.add(new ThirdPartyParameter("currency", requestJson.getString("currency"), true));
        signParameters.add(new ThirdPartyParameter("orderNo", requestJson.getString("orderNo"), true));
        signParameters.add(new ThirdPartyParameter("m_orderNo", requestJson.getString("m_orderNo"), true));
        signParameters.add(new ThirdPartyParameter("payType", requestJson.getString("payType"), true));
        signParameters.add(new ThirdPartyParameter("status", requestJson.getString("status"), true));

        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"),
                context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // status "2" marks a paid order. The amount is read as yuan, and the provider's orderNo,
        // not the merchant's m_orderNo, is reported as the third-party order number.
        result.setSuccess(StringUtils.equals("2", requestJson.getString("status")));
        result.setAmount(MoneyUtils.fromYuanStr(requestJson.getString("amount")));
        result.setTpOrderNo(requestJson.getString("orderNo"));
        // "SUCCEED" is the acknowledgement body returned for this provider's notification.
        result.setAsyncResponse("SUCCEED");
        return result;
    }

}
