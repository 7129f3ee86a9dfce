/*
 * Builds deposit requests for a gateway whose signature is the MD5 of parameter values alone, with
 * no names or separators, taken in name order and including the merchant token. The token is then
 * dropped from the map that is sent. asyncCallback takes the notice from the form map or, if that
 * is empty, parses it out of a multipart body with getSign. It signs every received field except
 * sign, plus the token, the same way, and compares the result with the received sign. concatAsQs
 * builds the string that both directions hash.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("yiPayDispatcher")
public class YiPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(
            ThirdPartyDispatchContext dispatchContext) throws Exception {
        // Only the part before the first "_" is sent as paytype, e.g. "alipay_static" gives
        // "alipay"; a value with no "_" is sent whole.
        String[] payTypes = dispatchContext.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("uid", dispatchContext.getMerchantParameters().get("uid"), true);
        // Pay types containing "static" carry no price, so the amount is neither sent nor signed
        // for them.
        if (!StringUtils.contains(dispatchContext.getPayType(), "static")) {
            builder.add("price", MoneyUtils.toYuanStr(dispatchContext.getAmount()), true);
        }
        builder.add("paytype", payTypes[0], true)
                .add("notify_url", dispatchContext.getAsyncCallbackUrl(), true)
                .add("return_url", dispatchContext.getSyncCallbackUrl(), true)
                .add("orderno", dispatchContext.getOrderNo(), true)
                .add("orderuid", dispatchContext.getUserAccount(), true)
                .add("token",dispatchContext.getMerchantParameters().get("token") ,true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));

        // With ignoreEmpty true, null or empty values are left out, e.g. sorted values "10.00" and
        // "abc" hash as "10.00abc".
        String sign = SecurityUtil
                .getMD5(this.concatAsQs(builder.getParameters(),true), dispatchContext.getCharset());
        builder.add("sign", sign, false);

        Map<String, String> map = builder.convertToMap();

        // Removal happens after convertToMap, so the token shapes the sign but is never
        // transmitted.
        map.remove("token");
        return map;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext thirdPartyCallbackContext,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {

        // An empty form map means the notice came as a multipart body. If the body is blank too,
        // sign stays null, and the check below throws.
        if(MapUtils.isEmpty(callbackParameters)) {
            callbackParameters = getSign(requestBody);
        }
        // Every received field except sign is signed, so extra fields sent by the gateway change
        // the digest.
        List<ThirdPartyParameter> signParameters = convert2List(callbackParameters);
        String sign = callbackParameters.get("sign");
        signParameters.add(new ThirdPartyParameter("token", thirdPartyCallbackContext.getMerchantParameters().get("token"), true));
        signParameters.sort((t1,t2)->t1.getName().compareTo(t2.getName()));

        String signMsg = SecurityUtil.getMD5(this.concatAsQs(signParameters,true),
                thirdPartyCallbackContext.getCharset());

        if (!signMsg.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success is set without reading any status field; a matching signature alone marks the
        // payment paid.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
        result.setTpOrderNo(callbackParameters.get("trade_no"));
        result.setAsyncResponse("success");

        return result;
    }

    /**
     * Drops the key "sign" in any letter case and turns each other entry into a sign parameter.
     */
    private static List<ThirdPartyParameter> convert2List(Map<String, String> callbackParameters){
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        callbackParameters.forEach((k,v) -> {
            if(!StringUtils.equalsIgnoreCase("sign",k)){
                signParameters.add(new ThirdPartyParameter(k,v,true));
            }
        });
        return signParameters;
    }

    /**
     * Appends only the values of parameters flagged for signing, in list order; callers sort
     * first, because the result carries no names.
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {
        StringBuilder sb = new StringBuilder();
        parameters.stream()
                .filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
                .forEach(p -> sb.append(p.getValue()));
        return sb.toString();
    }

    // 从multipart格式的请求体中解析回调参数
    private Map<String, String> getSign(String requestBody){
        // A blank body yields an empty map, which makes the later signature check fail.
        if(StringUtils.isBlank(requestBody)){
            return Maps.newHashMap();
        }
        Map<String,String> paramMap = Maps.newHashMap();
        // Each piece after the first starts with the quoted field name, e.g.
        // "\"price\"\r\n\r\n10.00\r\n--...".
        String[] nameArr = org.apache.commons.lang.StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody,"name=");
        for(String str: nameArr){
            // A piece with no quote, such as the text before the first "name=", is skipped.
            int length = str.lastIndexOf("\"");
            if(length == -1){
                continue;
            }
            String[] array = str.split("\\r?\\n", -1);
            // Strips the surrounding quotes, so "\"price\"" becomes "price". The value is the whole
            // line after the blank line, spaces included.
            String name = array[0].substring(1,array[0].length() - 1);
            String value = array.length > 2 ? array[2] : null;
            // Only these seven names with non-empty values are kept; any other part is dropped,
            // and so is left out of the callback digest.
            if("trade_no".equals(name) && StringUtils.isNotEmpty(value)){
                paramMap.put(name,value);
            }else if("transaction_no".equals(name) && StringUtils.isNotEmpty(value)){
                paramMap.put(name,value);
            }else if("price".equals(name) && StringUtils.isNotEmpty(value)){
                paramMap.put(name,value);
            }else if("realprice".equals(name) && StringUtils.isNotEmpty(value)){
                paramMap.put(name,value);
            }else if("orderno".equals(name) && StringUtils.isNotEmpty(value)){
                paramMap.put(name,value);
            }else if("sign".equals(name) && StringUtils.isNotEmpty(value)){
                paramMap.put(name,value);
            }else if("orderuid".equals(name) && StringUtils.isNotEmpty(value)){
                paramMap.put(name,value);
            }
        }
        return paramMap;
    }
}
