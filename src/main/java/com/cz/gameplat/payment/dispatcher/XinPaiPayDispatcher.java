/*
 * Connects the payment flow to a provider whose requests and replies are signed with an MD5 over
 * sorted key=value pairs plus the merchant's paySecret. generateDispatchParameters builds and
 * signs the outgoing order fields. getQrCodeData checks the provider's JSON reply and extracts its
 * payMessage. asyncCallback validates a payment notification and turns it into a
 * ThirdPartyCallBackResult. All three share getSign, so changing its string layout changes
 * outgoing signatures and both verification paths at once.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("xinPaiPayDispatcher")
public class XinPaiPayDispatcher extends AbstractThirdPartyDispatcher
{

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception
    {
        // A notification whose tradeStatus is not SUCCESS (case ignored) is rejected before the
        // signature is checked, so a failed trade surfaces as an exception rather than as an
        // unsuccessful result.
        if (!StringUtils.equalsIgnoreCase("SUCCESS", callbackParameters.get("tradeStatus"))) {
            throw new Exception("交易未成功");
        }
        String sign = callbackParameters.get("sign");
        // The signature covers every received parameter except sign itself, and copying into a new
        // map leaves the caller's map untouched. The comparison below ignores case, so upper- or
        // lower-case hex both pass.
        Map<String, Object> signMap = new HashMap<String, Object>();
        signMap.putAll(callbackParameters);
        signMap.remove("sign");
        String verifySign = getSign(signMap, context.getMerchantParameters().get("paySecret"));
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("本地签名失败");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equalsIgnoreCase("SUCCESS", callbackParameters.get("tradeStatus")));
        // orderPrice is converted with MoneyUtils.fromYuanStr, mirroring the toYuanStr used on
        // dispatch, and trxNo is kept as the provider's order number.
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("orderPrice")));
        result.setTpOrderNo(callbackParameters.get("trxNo"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception
    {
        // A pay type containing b2c (case-sensitive) is treated as a bank payment and also sends a
        // debit account type and the user's bank code.
        boolean isBank = StringUtils.contains(context.getPayType(), "b2c");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        if (isBank) {
            builder.add("bankAccountType", "PRIVATE_DEBIT_ACCOUNT", true)
                    .add("bankCode", context.getBankCode(), true);
        }
        // productType is the text before the first underscore of the pay type, so A_b2c sends
        // productType A and also counts as a bank payment.
        builder.add("orderIp", context.getUserIpAddress(), true)
                .add("orderPrice", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("orderTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                .add("outTradeNo", context.getOrderNo(), true)
                .add("productType", context.getPayType().split("_")[0], true)
                .add("productName", "productName", true)
                .add("remark", "remark", true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("returnUrl", context.getSyncCallbackUrl(), true)
                .add("payKey", context.getMerchantParameters().get("payKey"), true);
        // The signature is computed over the fields gathered so far, before sign is added, and is
        // sent upper-cased.
        HashMap<String, Object> signMap = new HashMap<String, Object>();
        signMap.putAll(builder.convertToMap());
        builder.add(
                "sign",
                getSign(signMap, context.getMerchantParameters().get("paySecret")).toUpperCase(),
                false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception
    {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        if (!StringUtils.equals("0000", resultMap.get("resultCode").toString())) {
            throw new Exception(resultMap.get("errMsg").toString());
        }
        String sign = resultMap.get("sign").toString();
        // errMsg and sign are left out of the verified content, while every other reply field,
        // resultCode and payMessage included, is signed.
        resultMap.remove("errMsg");
        resultMap.remove("sign");
        String verifySign = getSign(resultMap, context.getMerchantParameters().get("paySecret"));
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("本地签名失败");
        }
        return resultMap.get("payMessage").toString();
    }

    /**
     * Sorts entries by key through a TreeMap, drops null or blank values, joins the rest as
     * key=value&, appends paySecret=key and returns the MD5. For {outTradeNo=A1, orderPrice=1.00,
     * remark=""} and key S the input is orderPrice=1.00&outTradeNo=A1&paySecret=S. TreeMap
     * ordering is case-sensitive, so upper-case keys sort before lower-case ones.
     */
    public static String getSign(Map<String, Object> paramMap, String key) throws Exception
    {
        //根据TreeMap字段排序  
        SortedMap<String, Object> smap = new TreeMap<String, Object>(paramMap);
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, Object> entry : smap.entrySet()) {
            //key=value 类型
            Object value = entry.getValue();
            if (value != null && StringUtils.isNotBlank(value.toString())) {
                stringBuffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
        }
        String argPreSign = stringBuffer.append("paySecret=").append(key).toString();
        String signStr = SecurityUtil.getMD5(argPreSign);
        return signStr;
    }
}
