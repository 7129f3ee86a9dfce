/*
 * Sends orders to a gateway that answers in JSON, and verifies its payment notices. Both
 * directions are signed through DispatcherUtils over fields sorted by name, with "&key=" and the
 * merchant key passed alongside. generateDispatchParameters builds and signs the form, and
 * getQrCodeData extracts payInfo from an accepted reply. asyncCallback rebuilds the signature from
 * eleven notice fields and compares it, ignoring case.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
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

@Component("shunYouPayDispatcher")
public class ShunYouPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        // sign_type is declared as MD5 but flagged out of the signed set; every other request
        // field here is signed.
        builder.add("version", context.getVersion(), true).add("sign_type", "MD5", false)
                .add("mer_no", context.getMerchantParameters().get("mer_no"), true)
                .add("back_url",context.getAsyncCallbackUrl(),true)
                .add("page_url", context.getAsyncCallbackUrl(), true)
                .add("mer_return_msg", context.getOrderNo(), true)
                .add("mer_order_no", context.getOrderNo(), true)
                .add("gateway_type", context.getPayType(), true)
                .add("currency", "156", true)
                .add("trade_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("order_date", DateUtil.formatDateToStr(context.getOrderTime(),"yyyy-MM-dd HH:mm:ss"), true)
                .add("client_ip", context.getUserIpAddress(), true)
                .add("bank_code", context.getBankCode(), true)
                .add("goods_name", context.getOrderName(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting in place is what orders the signed string. Here back_url comes first, then
        // bank_code and client_ip, and version comes last.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String sign =  DispatcherUtils.md5WithQs(partyParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset());
        builder.add("sign",sign,false);

        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Only tradeResult "1" counts as accepted. Otherwise errorMsg becomes the exception text
        // and no pay data is returned.
        if (!"1".equals(response.getString("tradeResult"))) {
            throw new Exception(response.getString("errorMsg"));
        }
        return response.getString("payInfo");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("sign");
        List<ThirdPartyParameter> signParameters = Stream.of("version","tradeResult", "merNo", "merRetMsg", "notifyType", "merOdNo", "currency", "oriAmount", "amount", "orderDate", "orderNo")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

        // Notice fields are sorted the same way as the request fields, so amount, currency and
        // merNo lead the string and version ends it.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String signLocal =  DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters().get("key"), context.getCharset());
        // Case is ignored, so either letter case of the same digest passes.
        if(!signLocal.equalsIgnoreCase(sign))
            throw new Exception("签名错误");

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("tradeResult")));
        // The credited amount comes from oriAmount rather than amount, and tradeResult "1" again
        // marks success.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("oriAmount")));
        result.setTpOrderNo(callbackParameters.get("orderNo"));
        result.setAsyncResponse("success");
        return result;
    }
}
