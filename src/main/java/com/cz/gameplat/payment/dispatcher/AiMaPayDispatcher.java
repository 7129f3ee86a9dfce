/*
 * Acts as a Spring-registered dispatcher for a gateway that uses flat form maps. Both outgoing
 * orders and incoming callbacks are signed by the static signature helper: it sorts the keys,
 * drops blank values and the sign field, joins the rest as key=value pairs, and appends "&key="
 * plus the merchant key. The resulting string is MD5-hashed and uppercased. The outgoing order
 * carries its digest as pay_md5sign, while callbacks are compared against their sign field.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("aiMaPayDispatcher")
public class AiMaPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pay_memberid",context.getMerchantParameters().get("pay_memberid"));
        paramMap.put("pay_orderid",context.getOrderNo());
        paramMap.put("pay_applydate",DateUtil.dateToStr(context.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));
        //支付类放在银行字段传递
        paramMap.put("pay_bankcode",context.getPayType());
        paramMap.put("pay_notifyurl",context.getAsyncCallbackUrl());
        paramMap.put("pay_callbackurl",context.getSyncCallbackUrl());
        paramMap.put("pay_amount",MoneyUtils.toYuanStr(context.getAmount()));
        // The HashMap's iteration order does not matter here, because signature sorts the keys
        // itself.
        String signStr=signature(paramMap, context.getMerchantParameters().get("key"));

        String sign = SecurityUtil.getMD5(signStr).toUpperCase();
        // pay_md5sign is added only after signing, so the digest never includes it.
        paramMap.put("pay_md5sign",sign);

        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String backSign = callbackParameters.get("sign");

        // The raw callback map is passed in; signature itself leaves out sign and blank values, so
        // no copy or filtering is needed here.
        String signData=signature(callbackParameters, context.getMerchantParameters().get("key"));
        String localSign = SecurityUtil.getMD5(signData).toUpperCase();
        if(!StringUtils.equals(localSign,backSign)){
            throw new Exception("签名错误,return backSign :"+backSign);
        }
        //返回结果数据封装
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only a returncode of "00" counts as a successful payment.
        result.setSuccess(StringUtils.equals("00", callbackParameters.get("returncode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("orderid"));
        //需要 返回的响应信息
        result.setAsyncResponse("ok");
        return result;
    }


    /**
     * Builds the string that gets hashed. For example, {b="2", a="1", c=" ", sign="X"} with key
     * "k" gives "a=1&b=2&key=k". An empty map gives "&key=k", because the key suffix always starts
     * with "&".
     */
    protected static String signature(Map<String, String> param, String keyValue)
            throws Exception {
        Set<String> set = param.keySet();
        List<String> keys = new ArrayList<String>(set);
        // Natural String ordering is case-sensitive, so uppercase-initial keys sort before
        // lowercase ones.
        Collections.sort(keys);
        boolean start=true;
        StringBuffer sb = new StringBuffer();

        for (String key : keys) {
            String value = param.get(key);

            // 如果value为空则直接跳过
            if (value == null || value.trim().equals("")) {
                continue;
            }


            // 如果字段为sign则直接跳过
            if ("sign".equalsIgnoreCase(key)) {
                continue;
            }
            // The start flag stops a leading "&" from appearing before the first included pair.
            if(!start){
                sb.append("&");
            }
            sb.append(key + "=" + value);
            start=false;
        }
        //商户的key 放在最后面来进行加密

        sb.append("&key="+keyValue);
        return sb.toString();
    }

}
