/*
 * Builds order, query and signature data for one payment gateway and turns its replies into
 * platform results. generateDispatchParameters and getQueryParameters collect fields in a builder,
 * sign them through buildSign with the merchant paySecret, and append the upper-case sign last.
 * asyncCallback copies the notification into sorted key order, rebuilds the signed list from it
 * and verifies it. Only then does it report status, amount and gateway order number. getQrCodeData
 * and handleHttpClientView parse JSON replies for the payment link and for the order query status.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("quanYinPayDispactcher")
public class QuanYinPayDispactcher extends AbstractThirdPartyDispatcher {

    /**
     * Sent as payWayCode on every dispatch request, whatever pay type was chosen.
     */
    public static final String PAY_WAY_CODE = "ZITOPAY";



    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the segment before the first dash is used; for example "ZITOPAY_BANK_SCAN-x" yields
        // payTypeCode "ZITOPAY_BANK_SCAN" and switches QR code mode on.
        String[] payTypes = context.getPayType().split("-");
        boolean isQrCodeMode = StringUtils.equals(payTypes[0],"ZITOPAY_BANK_SCAN");

        // The amount is sent as a yuan string and the order time twice, once as a date and once as
        // a full timestamp; every field here is added with the true flag before signing.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("orderDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMdd"), true)
                .add("orderNo", context.getOrderNo(), true)
                .add("orderPeriod", "5", true)
                .add("orderPrice", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("orderTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                .add("payKey", context.getMerchantParameters().get("payKey"), true)
                .add("payTypeCode", payTypes[0], true)
                .add("payWayCode", PAY_WAY_CODE, true)
                .add("productName", context.getOrderName(), true)
        ;

        // returnUrl is added before signing, so in QR code mode it is part of the signed data and
        // otherwise it is absent from both request and signature.
        if (isQrCodeMode) {
            builder.add("returnUrl", context.getSyncCallbackUrl(), true);
        }

        //签名
        final String sign = buildSign(builder.getParameters(), context).toUpperCase();
        // Added after the signature is computed, so the sign never covers itself.
        builder.add("sign", sign, false);
        return builder.convertToMap();
    }

    /**
     * Signs the given parameters with "&paySecret=" plus the merchant secret as the suffix, in the
     * context charset; callers upper-case the result.
     */
    private String buildSign(List<ThirdPartyParameter> partyParameters, ThirdPartyDispatchContext context) throws Exception{
        return DispatcherUtils.md5WithQs(partyParameters, "&paySecret=" + context.getMerchantParameters().get("paySecret"), context.getCharset());
    }


    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {

        //验签
        final String sign = callbackParameters.get("sign");
        // Copying into a TreeMap sorts the keys alphabetically, so the signed list follows key
        // order however the incoming map was ordered.
        final Map<String,String> respMap = new TreeMap<String,String>();
        respMap.putAll(callbackParameters);

        List<ThirdPartyParameter> signParams = getSignParams(respMap);
        // Uses the same "&paySecret=" suffix as buildSign, so both directions sign the same string
        // layout.
        if(!DispatcherUtils.verifyMd5WithQs(signParams, "&paySecret=" + context.getMerchantParameters().get("paySecret"), context.getCharset(), sign, false)){
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only tradeStatus SUCCESS counts as paid; any other or missing value gives a failed
        // result while the method still returns normally.
        result.setSuccess(StringUtils.equals("SUCCESS", callbackParameters.get("tradeStatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("orderPrice")));
        result.setTpOrderNo(callbackParameters.get("trxNo"));
        // Sent back to the gateway as the acknowledgement body.
        result.setAsyncResponse("success");
        return result;
    }



    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context,String responseBody) throws Exception {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);
        // A result other than "success" becomes an exception carrying the gateway msg text.
        if (!StringUtils.equals("success", response.get("result"))) {
            throw new Exception(response.get("msg"));
        }

        return response.get("code_url");
    }

    /**
     * Keeps every entry except the one keyed "sign", in the iteration order of the given map, and
     * flags each as a signature parameter.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k,v)->{
            if(!StringUtils.equals("sign", k)){
                signParameters.add(new ThirdPartyParameter(k,v,true));
            }});
        return signParameters;
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
        // 需要加密MD5
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("orderNo", context.getOrderNo(), true)
                .add("payKey", context.getMerchantParameters().get("payKey"), true);

        // The query request is signed exactly like the order request, over orderNo and payKey
        // only.
        return builder.add("sign", buildSign(builder.getParameters(), context).toUpperCase(), false).convertToMap();

    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context,String responseBody) throws Exception {
        Map<String, String> response = (Map) JsonUtil.toObject(responseBody, TreeMap.class);
        // result "fail" returns code 2 with the gateway result_msg before pay_result is read.
        if (StringUtils.equals(response.get("result"), "fail")) {
            return new ReturnMessage(2, response.get("result_msg"));
        }
        // payed gives code 0, nopay and nofind give code 1, and any other value gives code 2.
        switch (response.get("pay_result")) {
            case "payed":
                return new ReturnMessage(0, "入款成功");
            case "nopay":
                return new ReturnMessage(1, "未支付");
            case "nofind":
                return new ReturnMessage(1, "订单不存在");
            default:
                return new ReturnMessage(2, "未知的返回结果");
        }
    }
}
