/*
 * Builds MD5-signed request parameters for a gateway and verifies its callbacks. The callbacks
 * arrive as a multipart form body. Both signature strings are fixed-order name=value pairs joined
 * by "&", ending with the merchant "apikey" with no name before it. asyncCallback ignores the
 * parsed callbackParameters and reads the fields from the raw body through getSign.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 汇云支付
 */
@Component("huiYunPayDispatcher")
public class HuiYunPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception{

        // Map order does not matter here, because the signature string is built explicitly below.
        // The bankcode field is sent only for pay type "bank".
        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("version",context.getVersion());
        paramMap.put("customerid",context.getMerchantParameters().get("customerid"));
        paramMap.put("sdorderno",context.getOrderNo());
        paramMap.put("total_fee",MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("paytype", context.getPayType());
        if("bank".equals(context.getPayType())){
            paramMap.put("bankcode",context.getBankCode());
        }
        paramMap.put("notifyurl",context.getAsyncCallbackUrl());
        paramMap.put("returnurl",context.getSyncCallbackUrl());

        StringBuilder strSign = new StringBuilder();
        // The signature leaves out paytype and bankcode, and sign is put into the map after the
        // digest. Any missing value is appended as the text "null" by StringBuilder.
        strSign.append("version").append("=").append(paramMap.get("version")).append("&")
                .append("customerid").append("=").append(paramMap.get("customerid")).append("&")
                .append("total_fee").append("=").append(paramMap.get("total_fee")).append("&")
                .append("sdorderno").append("=").append(paramMap.get("sdorderno")).append("&")
                .append("notifyurl").append("=").append(paramMap.get("notifyurl")).append("&")
                .append("returnurl").append("=").append(paramMap.get("returnurl")).append("&")
                .append(context.getMerchantParameters().get("apikey"));
        String sign = SecurityUtil.getMD5(strSign.toString());
        paramMap.put("sign",sign);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String>
            callbackParameters, String requestBody) throws Exception {
        // An empty map, whether from a blank body or from no recognised fields, is rejected by the
        // check below.
        Map<String, String> response = getSign(requestBody);
        if(CollectionUtils.isEmpty(response)) {
            throw new Exception("第三方回调参数为空！");
        }
        String backSign = response.get("sign");
        StringBuilder strSign = new StringBuilder();
        // Callback signing order is customerid, status, sdpayno, sdorderno, total_fee, paytype,
        // then the apikey. The comparison below is case-sensitive.
        strSign.append("customerid").append("=").append(response.get("customerid")).append("&")
                .append("status").append("=").append(response.get("status")).append("&")
                .append("sdpayno").append("=").append(response.get("sdpayno")).append("&")
                .append("sdorderno").append("=").append(response.get("sdorderno")).append("&")
                .append("total_fee").append("=").append(response.get("total_fee")).append("&")
                .append("paytype").append("=").append(response.get("paytype")).append("&")
                .append(context.getMerchantParameters().get("apikey"));
        String sign = SecurityUtil.getMD5(strSign.toString());

        if(!StringUtils.equals(sign, backSign)){
            throw new Exception("签名错误,return backSign :" + backSign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only status "1" counts as success. sdpayno becomes the third-party order number.
        result.setSuccess(StringUtils.equals("1",response.get("status")));
        result.setAmount(MoneyUtils.fromYuanStr(response.get("total_fee")));
        result.setTpOrderNo(response.get("sdpayno"));
        result.setAsyncResponse("success");
        return result;
    }

    // Extracts the callback fields from a multipart form body
    private Map<String, String> getSign(String requestBody){
        // A blank body yields an empty map, which asyncCallback turns into an exception.
        if(org.apache.commons.lang.StringUtils.isBlank(requestBody)){
            return Maps.newHashMap();
        }

        Map<String,String> paramMap = Maps.newHashMap();

        // Every token after a "name=" starts with that part's quoted field name. The text before
        // the first "name=" normally has no quote and is skipped below.
        String[] nameArr = org.apache.commons.lang.StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody,"name=");

        for (String str : nameArr) {
            // The variable holds the index of the last quote, not a length. Tokens with no quote
            // at all are skipped.
            int length = str.lastIndexOf("\"");
            if(length != -1){
                // The limit of -1 keeps empty lines, so the blank line between header and value
                // stays at index 1 and the value lands at index 2. For example,
                // "\"status\"\r\n\r\n1" gives the name status and the value 1.
                String[] array = str.split("\\r?\\n", -1);

                // The first and last characters of the header line are dropped. This assumes the
                // line is exactly the quoted name, such as "\"sdpayno\"".
                String name =  array[0].substring(1,array[0].length()-1);
                String value = array.length > 2 ? array[2] : null;
                // Only these seven fields are kept, and only when their value is non-empty. A
                // repeated field overwrites the earlier value.
                if("customerid".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)){
                    paramMap.put(name,value);
                }
                if("status".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)){
                    paramMap.put(name,value);
                }
                if("sdpayno".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)){
                    paramMap.put(name,value);
                }
                if("sdorderno".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)){
                    paramMap.put(name,value);
                }
                if("total_fee".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)){
                    paramMap.put(name,value);
                }
                if("paytype".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)){
                    paramMap.put(name,value);
                }
                if("sign".equals(name) && org.apache.commons.lang.StringUtils.isNotEmpty(value)){
                    paramMap.put(name,value);
                }
            }
        }

        return paramMap;
    }
}
