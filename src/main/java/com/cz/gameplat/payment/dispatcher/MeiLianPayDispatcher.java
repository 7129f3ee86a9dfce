/*
 * Handles one gateway whose order requests and notifications are signed through
 * DispatcherUtils.md5WithQsKeyName over name-sorted parameters, with the merchant key supplied
 * under the name key. The request carries a lowercased signature as sign. The JSON reply yields
 * codeUrl once resultCode is accepted. A notification is verified over four fields before the
 * result is reported.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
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

@Component("meiLianPayDispatcher")
public class MeiLianPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext dispatchContext)
            throws Exception {

        // Only the first underscore-separated segment of the pay type is used, so a pay type abc_1
        // sends paytype abc.
        String[] payTypes =dispatchContext.getPayType().split("_");

        // 组参
        ThirdPartyParameterBuilder signParameters = ThirdPartyParameterBuilder.build()
                .add("channel",dispatchContext.getMerchantParameters().get("channel"), true)
                .add("callback", dispatchContext.getAsyncCallbackUrl(), true)
                .add("orderid", dispatchContext.getOrderNo(), true)
                .add("txnAmt", MoneyUtils.toYuanStr(dispatchContext.getAmount()), true)
                .add("paytype", payTypes[0], true)
                .add("ip", dispatchContext.getUserIpAddress(), true);

        //签名
        List<ThirdPartyParameter> signList = signParameters.getParameters();
        // Sorting with case-sensitive String.compareTo gives callback, channel, ip, orderid,
        // paytype, txnAmt.
        signList.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQsKeyName(signList,
                dispatchContext.getMerchantParameters().get("key"),"key",
                dispatchContext.getCharset());
        // The digest is lowercased before it is sent and is added after signing, so it is not part
        // of its own input.
        signParameters.add("sign", sign.toLowerCase(), false);
        return signParameters.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext callbackContext, Map<String,String> parameters, String body)
            throws Exception {
        // Only these four fields enter the signature, and sorting puts them in the order
        // merOrderId, orgMerOrderId, respCode, txnAmt.
        List<ThirdPartyParameter> tparams = Stream
                .of(new String[] {"respCode", "merOrderId", "txnAmt","orgMerOrderId"}).map(k -> new ThirdPartyParameter(k, parameters.get(k), true))
                .collect(Collectors.toList());
        tparams.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        //签名
        String sign=parameters.get("sign");
        String verifySign = DispatcherUtils.md5WithQsKeyName(tparams,
                callbackContext.getMerchantParameters().get("key"),"key",
                callbackContext.getCharset()).toUpperCase();
        // Hex case is ignored. Only the received sign goes into the exception message.
        if(!StringUtils.equalsIgnoreCase(sign, verifySign)){
            throw new Exception("签名不一致,sign:" + sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A respCode of 0000 or 10001, in any letter case, marks the payment successful; every
        // other code, including a missing one, yields an unsuccessful result.
        result.setSuccess(StringUtils.equalsIgnoreCase("0000", parameters.get("respCode")) ||
                StringUtils.equalsIgnoreCase("10001", parameters.get("respCode")));
        result.setAmount(MoneyUtils.fromYuanStr(parameters.get("txnAmt")));
        // The gateway order number comes from orgMerOrderId, and the amount from txnAmt read as
        // yuan.
        result.setTpOrderNo(parameters.get("orgMerOrderId"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext dispatchContext, String resultStr) throws Exception {
        // The reply is accepted when resultCode is 0000 or 1001, ignoring case; any other value
        // throws with resultMsg as the message. toString is called directly on resultCode,
        // resultMsg and codeUrl, so each must be present in the reply for this path to work.
        Map<String, Object> resultMap = JsonUtil.toMapObject(resultStr);
        if (!StringUtils.equalsIgnoreCase("0000", resultMap.get("resultCode").toString()) && !StringUtils.equalsIgnoreCase("1001", resultMap.get("resultCode").toString())) {
            throw new Exception(resultMap.get("resultMsg").toString());
        }

        return resultMap.get("codeUrl").toString();
    }
}
