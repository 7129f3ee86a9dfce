/*
 * Sends payment requests to this gateway, verifies its asynchronous notices and extracts the QR
 * content from its JSON reply. Request and notice use different signature layouts. getSign joins
 * bare values, each followed by MARK, and ends with the key. getBackSign joins name=value pairs
 * the same way and ends with "Md5Sign=" and the key. generateDispatchParameters signs eight fields
 * in insertion order, then appends unsigned fields. asyncCallback checks the notice hash ignoring
 * case and accepts the amount only when it is near the order amount. getQrCodeData reads status
 * and content from the reply.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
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

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("kuaiPayDispatcher")
public class KuaiPayDispatcher extends AbstractThirdPartyDispatcher {
    /**
     * Separator placed after every signed value, so values a and b with secret k hash "a~|~b~|~k".
     */
    public static final String MARK = "~|~";

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
                                                  String requestBody) throws Exception {
        List<ThirdPartyParameter> signParameters = Stream
                .of("MemberID", "TerminalID", "TransID", "Result", "ResultDesc", "FactMoney", "AdditionalInfo", "SuccTime")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        String serverSign = callbackParameters.get("Md5Sign");
        // The secret is passed as "Md5Sign=" plus the key, so it ends the string in the same
        // name=value form as the fields before it.
        String localSign = getBackSign(signParameters, "Md5Sign=" + context.getMerchantParameters().get("key"));
        if (!StringUtils.equalsIgnoreCase(serverSign, localSign)) {
            throw new Exception("签名不一致");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("Result")));
        Double backMoney = MoneyUtils.fromYuanStr(callbackParameters.get("FactMoney"));
        // The order's own amount is the reference, not a field from the notice.
        Double amount = context.getAmount();
        //这里是回调金额和订单金额进行判断
        if (Math.abs(backMoney - amount) < 0.5) {
            result.setAmount(context.getAmount());
        }
        // No gateway order id is set. ResultDesc is stored as the error message even when Result
        // is "1".
        result.setErrorMessage(callbackParameters.get("ResultDesc"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The signature covers these fields in exactly this order, with no sort. PayID is signed
        // as an empty string, so its MARK still appears.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build().
                add("MemberID", context.getMerchantParameters().get("MemberID"), true)
                .add("PayID", "", true)
                .add("TradeDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                .add("TransID", context.getOrderNo(), true)
                .add("OrderMoney", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("PageUrl", context.getSyncCallbackUrl(), true)
                .add("ReturnUrl", context.getAsyncCallbackUrl(), true)
                .add("NoticeType", "1", true);
        // The hash is taken before the fields below exist, and they are added with false, so none
        // of them enter it.
        builder.add("Signature", getSign(builder.getParameters(), context.getMerchantParameters().get("key")), false);
        builder.add("TerminalID", "10066008", false)
                .add("InterfaceVersion", context.getVersion(), false)
                .add("KeyType", "1", false)
                .add("Amount", "1", false)
                .add("ResultType", "JSON", false)
                .add("PayType", context.getPayType(), false);
        // The pay type is compared ignoring case, so "online_bank_pay" also adds bankId.
        if (StringUtils.equalsIgnoreCase(context.getPayType(), "ONLINE_BANK_PAY")) {
            builder.add("bankId", context.getBankCode(), false);
        }
        return builder.convertToMap();
    }

    /**
     * Only parameters flagged for signing contribute, in list order. For example, values 1, 2 with
     * secret k hash "1~|~2~|~k".
     */
    public static String getSign(List<ThirdPartyParameter> parameters, String paySecret) throws Exception {

        StringBuilder stringBuffer = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter())
                .forEach(p -> stringBuffer.append(p.getValue()).append(MARK));
        //最后追加key
        String argPreSign = stringBuffer.append(paySecret).toString();
        String signStr = SecurityUtil.getMD5(argPreSign);
        return signStr;
    }

    /**
     * Each contributing parameter writes name=value followed by MARK. For example, A=1 and B=2
     * with secret "Md5Sign=k" hash "A=1~|~B=2~|~Md5Sign=k".
     */
    public static String getBackSign(List<ThirdPartyParameter> parameters, String paySecret) throws Exception {
        StringBuilder stringBuffer = new StringBuilder();
        parameters.stream().filter(p -> p.isSignParameter()).forEach(p -> stringBuffer.append(p.getName()).append("=").append(p.getValue()).append(MARK));
        //最后追加key
        String argPreSign = stringBuffer.append(paySecret).toString();
        String signStr = SecurityUtil.getMD5(argPreSign);
        return signStr;
    }


    @SuppressWarnings("deprecation")
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // 返回的是json
        JSONObject resultJsonObj = JSONObject.fromObject(responseBody);
        // Any status other than success, compared ignoring case, throws with the content text as
        // the message. On success that same field is returned as the QR data.
        String status = resultJsonObj.getString("status");
        if (!"success".equalsIgnoreCase(status)) {
            throw new Exception(resultJsonObj.getString("content"));
        }
        return resultJsonObj.getString("content");
    }
}
