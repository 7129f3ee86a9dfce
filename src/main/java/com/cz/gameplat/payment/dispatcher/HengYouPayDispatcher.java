/*
 * Builds signed payment and query requests for the HengYou gateway and handles its replies and
 * notifications. Every signature comes from generateSign: the values of the non-empty signed
 * fields are joined with "|", the merchant key is appended, and the MD5 digest is uppercased.
 * Amounts go out and come back in cents. getQrCodeData returns the Payurl from the dispatch reply.
 * asyncCallback checks SignMsg before reporting status 1001 as success. handleHttpClientView turns
 * a query reply into a ReturnMessage.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("hengYouPayDispatcher")
public class HengYouPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // 解析内容，获得二维码地址
        Map<String, String> response = JsonUtil.toMapObject(responseBody);

        //返回支付链接
        return response.get("Payurl");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // 解析Response中的Sign字段
        String sign = callbackParameters.get("SignMsg");
        // 验证签名
        String localSign = generateSign(Stream.of("Version", "MerchantNo", "OrderNo", "TransAmount", "TransStatus", "TransTime", "TransNo", "ErrorCode", "ErrorMsg", "Ext1").map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList()), context.getMerchantParameters().get("key"), context.getCharset());
        // The comparison is case-sensitive and localSign is uppercase, so a lowercase signature
        // from the gateway is rejected.
        if (!StringUtils.equals(sign, localSign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only TransStatus "1001" counts as paid; other statuses still return a result, marked
        // unsuccessful.
        result.setSuccess(StringUtils.equals("1001", callbackParameters.get("TransStatus")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("TransAmount")));
        result.setTpOrderNo(callbackParameters.get("TransNo"));
        // The error text is set whatever the status, for example "1001: " plus whatever ErrorMsg
        // holds.
        result.setErrorMessage(String.format("%s: %s", callbackParameters.get("ErrorCode"), callbackParameters.get("ErrorMsg")));
        result.setAsyncResponse("OK");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Every field here is flagged true, so every non-empty value is signed in this order;
        // SignMsg is added afterwards with false, so it never signs itself.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("Version", context.getVersion(), true)
                .add("MerchantNo", context.getMerchantParameters().get("MerchantNo"), true)
                .add("OrderNo", context.getOrderNo(), true)
                .add("OrderTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                .add("OrderAmount", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("InstCode", context.getPayType(), true)
                .add("PayChannel", context.getBankCode(), true)
                .add("NotifyUrl", context.getAsyncCallbackUrl(), true)
                .add("PageUrl", context.getSyncCallbackUrl(), true)
                .add("UserIp", context.getUserIpAddress(), true);
        return builder
                .add("SignMsg", generateSign(builder.getParameters(), context.getMerchantParameters().get("key"), context.getCharset()), false)
                .convertToMap();
    }

    /**
     * 生成签名：非空签名参数值以"|"拼接后追加密钥，取MD5大写
     *
     * @param parameters
     * @param key
     * @param charset
     * @return
     * @throws Exception
     */
    private String generateSign(List<ThirdPartyParameter> parameters, String key, String charset) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Empty and null values are dropped, so with values "1.0", "M1", "" and "O1" the signed
        // text is "1.0|M1|O1|" followed by the key.
        parameters.stream().filter(p -> p.isSignParameter() && StringUtils.isNotEmpty(p.getValue())).forEach(p -> sb.append(p.getValue()).append("|"));
        return SecurityUtil.getMD5(sb.append(key).toString(), charset).toUpperCase();
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        // RequestTime is taken from the order time, not from the time of the query.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("Version", context.getVersion(), true)
                .add("MerchantNo", context.getMerchantParameters().get("MerchantNo"), true)
                .add("OrderNo", context.getOrderNo(), true)
                .add("RequestTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true);

        return builder
                .add("SignMsg", generateSign(builder.getParameters(), context.getMerchantParameters().get("key"), context.getCharset()), false)
                .convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String,String> response = JsonUtil.toMapObject(responseBody);
        // A query reply whose TransStatus is anything but "1001" yields code 1 with that status as
        // its message; "1001" yields code 0.
        if(!StringUtils.equals("1001", response.get("TransStatus"))){
            return new ReturnMessage(1, response.get("TransStatus"));
        }
        return new ReturnMessage(0, "入款成功");
    }
}
