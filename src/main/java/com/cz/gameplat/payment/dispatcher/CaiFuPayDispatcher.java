/*
 * Connects to a payment channel that signs by taking the MD5 of concatenated parameter values.
 * generateDispatchParameters signs the order fields together with the merchant token, sends the
 * result as "key", and leaves the token out of the request. asyncCallback checks five callback
 * values plus the token. When the framework supplies no parameters, asyncCallback first takes them
 * out of the raw request body with getSign. concatAsQs is the value joiner both paths share.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("caiFuPayDispatcher")
public class CaiFuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        // The order of add calls sets the sign order: notify_url, order_id, price, return_url,
        // token, type, uid. order_uid is sent but marked false, so it is left out of the signed
        // string.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("notify_url", context.getAsyncCallbackUrl(),true).add("order_id", context.getOrderNo(),true)
                .add("price", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("order_uid",context.getUserAccount(), false).add("token", context.getMerchantParameters().get("token"),true)
                .add("type", context.getPayType(), true).add("uid",context.getMerchantParameters().get("uid"),true);
         //拼接参数值字符串md5
        String sign = SecurityUtil.getMD5(concatAsQs(builder.getParameters(), true), context.getCharset());
        // The signature goes out under the name "key" and is added after signing, so it is not
        // part of its own input.
        builder.add("key", sign, false);
        Map<String, String> map = builder.convertToMap();
        // The token is removed after it has been signed, so the channel must supply it from its
        // own records.
        map.remove("token");
        //报文中无token参数
        return map;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
    	// An empty parameter map means the notification came as a multipart-style body, so the
    	// fields are parsed from requestBody.
    	if (MapUtils.isEmpty(callbackParameters)){
            callbackParameters = getSign(requestBody);
        }
        List<ThirdPartyParameter>  signParameters= convert2List(callbackParameters);

        String sign = callbackParameters.get("key");
        // Empty values are skipped. For example, status 1, order_id A, empty order_uid, price
        // 10.00 and transaction_id T with token K hash "1A10.00TK".
        String signMsg = SecurityUtil.getMD5(concatAsQs(signParameters, true) + context.getMerchantParameters().get("token"), context.getCharset());

        if (!signMsg.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only code "0000" counts as paid, and status takes part only in the signature.
        result.setSuccess(StringUtils.equals("0000", callbackParameters.get("code")));
        // 设置支付金额
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("price")));
        result.setTpOrderNo(callbackParameters.get("pay_num"));
        result.setAsyncResponse("success");
        return result;
    }

    private static List<ThirdPartyParameter> convert2List(Map<String, String> callbackParameters) {
        // The fixed order status, order_id, order_uid, price, transaction_id decides the
        // concatenation. Missing fields have null values and are skipped.
        List<ThirdPartyParameter> signParameters = Arrays.asList(
                new ThirdPartyParameter("status", callbackParameters.get("status"), true)
                , new ThirdPartyParameter("order_id", callbackParameters.get("order_id"), true)
                , new ThirdPartyParameter("order_uid", callbackParameters.get("order_uid"), true)
                , new ThirdPartyParameter("price", callbackParameters.get("price"), true)
                , new ThirdPartyParameter("transaction_id", callbackParameters.get("transaction_id"), true)
        );
        return signParameters;
    }

    /**
     * 拼接参与签名的参数值
     *
     * @param parameters 参数列表，参与签名字段
     * @param ignoreEmpty 是否跳过空值
     * @return 按顺序拼接的参数值
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {

        StringBuilder sb = new StringBuilder();
        //只拼接参数值，不拼接参数名称
        parameters.stream()
                .filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
                .forEach(p -> sb.append(p.getValue()));

        return sb.toString();
    }
    private Map<String, String> getSign(String requestBody) {
        if (org.apache.commons.lang.StringUtils.isBlank(requestBody)) {
            return Maps.newHashMap();
        }
        Map<String, String> paramMap = Maps.newHashMap();
        // Each piece after a "name=" marker starts with the quoted field name. The text before the
        // first marker has no quote and is skipped by the check below.
        String[] nameArr = org.apache.commons.lang.StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");
        for (String str : nameArr) {
            int length = str.lastIndexOf("\"");

            if (length != -1) {
                String regEx = "\\s+";
                // Splitting on whitespace leaves the quoted name first and the value second. For
                // example, "\"price\"\r\n\r\n10.00\r\n--b" gives name price and value 10.00.
                String[] array = str.split(regEx);
                //报文中的name值带有双引号，需去掉
                String name = array[0].substring(1,array[0].length()-1);
                String value = array[1];
                // Only the eight fields used later are kept, and only when they are non-empty. A
                // repeated name overwrites the earlier value.
                if ("order_id".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }else if ("order_uid".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }else if ("price".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }else if ("key".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }else if ("pay_num".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }else if ("status".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }else if ("code".equals(name) && StringUtils.isNotEmpty(value)) {
                    paramMap.put(name, value);
                }else if("transaction_id".equals(name)&&StringUtils.isNotEmpty(value)){
                    paramMap.put(name,value);
                }
            }
        }
        return paramMap;
    }
}
