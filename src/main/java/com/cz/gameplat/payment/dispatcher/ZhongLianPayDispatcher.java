/*
 * Signs an order for a gateway that answers with JSON holding a QR code, and verifies its
 * form-style callback. Both signatures are computed by DispatcherUtils.md5WithQs from the merchant
 * key: for dispatch over the builder's sign fields in insertion order, and for the callback over
 * orderid, opstate and ovalue only.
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

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 中联支付
  *  
 */
@Component("zhongLianPayDispatcher")
public class ZhongLianPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part of the pay type before the first underscore is sent, so "A_B" becomes "A".
        // The five fields marked true, from parter through callbackurl, feed the sign.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("parter", context.getMerchantParameters().get("parter"), true)
                .add("type", context.getPayType().split("_")[0], true)
                .add("value", MoneyUtils.toYuanStr(context.getAmount()),true)
                .add("orderid",context.getOrderNo(), true)
                .add("callbackurl",context.getAsyncCallbackUrl(),true)
                .add("hrefbackurl",context.getSyncCallbackUrl(),false)
                .add("payerIp",context.getUserIpAddress(),false)
                .add("onlyqrcode", "1",false)
                ;
        // The merchant key is passed as the suffix with no "&key=" prefix, unlike sibling
        // gateways.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(),
                context.getMerchantParameters().get("key"),
                context.getCharset());
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json=JSON.parseObject(responseBody);
        // Requires code "1" and a qrcode that is not the empty string. A missing qrcode is not
        // caught here and is returned as null.
        if(!"1".equals(json.getString("code")) || "".equals(json.getString("qrcode"))){
            throw new Exception(json.getString("msg"));
        }
        return json.getString("qrcode");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // Only these three fields are signed, in this fixed order, not sorted.
        List<ThirdPartyParameter> signParameters=Stream.of("orderid","opstate","ovalue")
                .map(k->new ThirdPartyParameter(k,callbackParameters.get(k),true))
                .collect(Collectors.toList());
        String sign=callbackParameters.get("sign");
        String signLocal=DispatcherUtils.md5WithQs(signParameters,
                context.getMerchantParameters().get("key"),context.getCharset());
        // Compared case-insensitively, so the gateway may send the digest in either case.
        if(!signLocal.equalsIgnoreCase(sign)){
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result=new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("0",callbackParameters.get("opstate")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("ovalue")));
        result.setTpOrderNo(callbackParameters.get("sysorderid"));
        // opstate "0" means paid, and "opstate=0" is the acknowledgement body the gateway expects
        // back.
        result.setAsyncResponse("opstate=0");
        return result;
    }
}
