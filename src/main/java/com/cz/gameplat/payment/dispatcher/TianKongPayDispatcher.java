/*
 * Builds an RSA-signed request for another gateway, posts it as JSON and checks the gateway's
 * notifications against the merchant's public key. The signed text is the name-sorted query string
 * of the fields, followed by "&" and the merchant key. Requests are signed with the private_key
 * merchant parameter, and callbacks are verified with public_key over a fixed list of six fields.
 * getQrCodeData treats any response that contains a code field as an error and otherwise returns
 * qrcodeurl.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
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

@Component("tianKongPayDispatcher")
public class TianKongPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Pay type that marks online-bank payments, for which the bank code is sent as the channel.
     */
    private static final String PAY_WANGYIN = "pay_wy";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // For pay type pay_wy the channel is the selected bank code; every other pay type is sent
        // unchanged as the channel.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("service","Payment",true)
                .add("mid",context.getMerchantParameters().get("mid"),true)
                .add("merchantid",context.getOrderNo(),true)
                .add("amount",MoneyUtils.toYuanStr(context.getAmount()),true)
                .add("currency","CNY",true)
                .add("notifyurl",context.getAsyncCallbackUrl(),true)
                .add("returnurl",context.getSyncCallbackUrl(),true)
                .add("channel",StringUtils.equals(PAY_WANGYIN,context.getPayType()) ? context.getBankCode() : context.getPayType(),true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        // Sorting by name fixes the field order of the signed string.
        partyParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
        String signSource = DispatcherUtils.concatAsQs(partyParameters,true) + "&" + context.getMerchantParameters().get("key");
        // The signature covers only the eight fields above plus the appended key; sign itself is
        // added afterwards.
        builder.add("sign",RSAUtils.signBySHA1(DispatcherUtils.concatAsQs(partyParameters,true) + "&" + context.getMerchantParameters().get("key"),context.getMerchantParameters().get("private_key")),false);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // The mere presence of code signals failure, whatever its value, and message becomes the
        // exception text.
        if(response.containsKey("code")){
            throw new Exception(response.getString("message"));
        }
        return response.getString("qrcodeurl");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only these six fields are verified, each looked up by name; a missing field becomes a
        // null value in the list.
        List<ThirdPartyParameter> signParameters = Stream.of("mid","merchantid","systemid","amount","status","time")
                .map(k->new ThirdPartyParameter(k,callbackParameters.get(k),true))
                .collect(Collectors.toList());
        String sign = callbackParameters.get("sign");
        // After sorting, the order is amount, merchantid, mid, status, systemid, time.
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));
        String data = DispatcherUtils.concatAsQs(signParameters,true) + "&" + context.getMerchantParameters().get("key");
        if(!RSAUtils.verifyBySHA1(data,context.getMerchantParameters().get("public_key"),sign)){
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A status of "1" means paid; the amount is read as yuan, matching the toYuanStr used when
        // dispatching.
        result.setSuccess(StringUtils.equals("1",callbackParameters.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        // systemid, which the signature covers, is kept as the gateway's order number.
        result.setTpOrderNo(callbackParameters.get("systemid"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        byte[] resByte = null;
        try {
            HttpsUtil.getNewHttpClient();
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            // The parameters are sent as a JSON body.
            resByte = HttpsUtil.httpsPost(context.getDispatchUrl(),paramJson);

            String returnStr ="";
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            }else{
                returnStr = new String(resByte,"UTF-8");
                LogUtil.info("HttpClient请求响应内容:"+returnStr);
            }
            // The decoded text goes to the String overload of createHttpClientView.
            return createHttpClientView(context,returnStr);
        }catch (Exception e){
            LogUtil.error("HttpClient失败！",e);
            // Errors become a BusinessException whose message wraps the original one.
            throw new BusinessException("第三方回复："+ e.getMessage()+"，如有疑问，请与客服联系");
        }
    }
}
