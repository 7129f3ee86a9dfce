/*
 * Builds signed deposit requests for a gateway and checks its payment notices, both through
 * DispatcherUtils.md5WithQs with the raw merchant key. Neither direction sorts, so parameters are
 * signed in the order they are added. The request side picks a bank code over the pay type when
 * one is given. The callback side signs partner, ordernumber, orderstatus and paymoney in that
 * order.
 */
package com.cz.gameplat.payment.dispatcher;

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

@Component("yiRongTongPayDispatcher")
public class YiRongTongPayDispatcher extends AbstractThirdPartyDispatcher {
    
    /**
     * 第三方回调结果解析
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext thirdPartyCallbackContext,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The digest follows this listed order, because the list is never sorted.
        List<ThirdPartyParameter> signParameters = Stream
                .of("partner", "ordernumber", "orderstatus","paymoney").map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");
        // The raw merchant key is passed as the suffix argument of md5WithQs, with no "&key="
        // prefix.
        String verifySign = DispatcherUtils
                .md5WithQs(signParameters, thirdPartyCallbackContext.getMerchantParameters().get("key"),
                        thirdPartyCallbackContext.getCharset());
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            // Case-insensitive comparison; a mismatch throws, and the message carries the received
            // sign.
            throw new Exception("签名不一致,sign:"+sign);
        }

        //5.封装参数，返回处理结果
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success only when orderstatus is "1"; no gateway order number is set on the result.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderstatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
        result.setAsyncResponse("ok");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(
            ThirdPartyDispatchContext dispatchContext) throws Exception {
      //1.封装所需数据
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("version",  dispatchContext.getVersion(), true)
                .add("method", "Gt.online.interface", true)
                .add("partner", dispatchContext.getMerchantParameters().get("partner"), true)
                .add("banktype", StringUtils.isNotBlank(dispatchContext.getBankCode())?dispatchContext.getBankCode():
                        dispatchContext.getPayType(), true)
                .add("paymoney", MoneyUtils.toYuanStr(dispatchContext.getAmount()), true)
                .add("ordernumber", dispatchContext.getOrderNo(), true)
                .add("callbackurl", dispatchContext.getAsyncCallbackUrl(), true)
                .add("hrefbackurl", dispatchContext.getSyncCallbackUrl(), false);
        
        // Not sorted: the signature covers the parameters in the order they were added above.
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        //2.封装加密
        String sign = DispatcherUtils.md5WithQs(signParameters,
                dispatchContext.getMerchantParameters().get("key"), dispatchContext.getCharset());
        
        // sign is appended after the digest is computed and is flagged false, so it is not part of
        // its own input.
        return builder.add("sign", sign, false).convertToMap();
    }



}
