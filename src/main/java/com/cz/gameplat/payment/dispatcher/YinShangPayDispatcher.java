/*
 * Sends orders to a third gateway using the shared ThirdPartyParameter builder and DispatcherUtils
 * MD5 helpers, and checks its notices. generateDispatchParameters lists the fields in a fixed
 * order, hashes them with "&" and the merchant key appended, then adds sign. asyncCallback checks
 * a fixed set of ten fields, reading them from the parsed form or, when that is empty, from a
 * multipart body parsed by getSign. getQrCodeData pulls the QR link out of a reply that may carry
 * text before its JSON.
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
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 银商支付
 */
@Component("yinShangPayDispatcher")
public class YinShangPayDispatcher extends AbstractThirdPartyDispatcher {
    // 网银
    private static final String PAY_WANGYIN = "shwg";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first "_" is sent as zftd, e.g. "shwg_1" sends "shwg".
        String[] payType = context.getPayType().split("_");
        ThirdPartyParameter.ThirdPartyParameterBuilder builder =
                ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        builder.add("shid", context.getMerchantParameters().get("shid"), true)
                .add("bb", context.getVersion(), true);

        // The bank code is added only for the online banking channel; other channels send zftd
        // alone.
        if (StringUtils.equals(PAY_WANGYIN, payType[0])) {
            builder.add("zftd", payType[0], true)
                    .add("bankId", context.getBankCode(), false);
        } else {
            // 微信 支付宝传参
            builder.add("zftd", payType[0], true);
        }

        builder.add("ddh", context.getOrderNo(), true)
                .add("je", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("ddmc", context.getOrderName(), true)
                .add("ddbz", context.getOrderName(), true);

        builder.add("ybtz", context.getAsyncCallbackUrl(), true)
                .add("tbtz", context.getSyncCallbackUrl(), true);

        // The hash covers the parameters added so far; sign is added after it with the false flag.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&" + context.getMerchantParameters().get("key"), context.getCharset());
        return builder.add("sign", sign, false).convertToMap();

    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        //获取后台通知的数据，其他字段也可用类似方式获取
        //验证签名结果
        if(MapUtils.isEmpty(callbackParameters)){
            // When the notice arrived as multipart form data, the parsed map is empty, so the
            // fields are taken from the raw body instead.
            callbackParameters = getSign(requestBody);
        }
        // The check always uses the same ten fields in a fixed order, so any other field in the
        // notice never affects the signature.
        List<ThirdPartyParameter> signParameters = convert2List(callbackParameters);
        String sign = callbackParameters.get("sign");
        if (DispatcherUtils.verifyMd5WithQs(signParameters, "&" + context.getMerchantParameters().get("key"), context.getCharset(), sign)) {
            ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
            // A correct signature with a status other than "success" returns an unsuccessful
            // result; "success" is still sent back.
            result.setSuccess(StringUtils.equals("success", callbackParameters.get("status")));
            result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("je")));
            result.setTpOrderNo(callbackParameters.get("ddh"));
            result.setAsyncResponse("success");
            return result;
        } else {
            throw new Exception("签名错误");
        }
    }

    /**
     * The order of this list is the order the fields are joined for the hash; a missing field is
     * passed in as null.
     */
    private static List<ThirdPartyParameter> convert2List(Map<String, String> callbackParameters) {
        List<ThirdPartyParameter> signParameters = Arrays.asList(
                new ThirdPartyParameter("status", callbackParameters.get("status"), true),
                new ThirdPartyParameter("shid", callbackParameters.get("shid"), true),
                new ThirdPartyParameter("bb", callbackParameters.get("bb"), true),
                new ThirdPartyParameter("zftd", callbackParameters.get("zftd"), true),
                new ThirdPartyParameter("ddh", callbackParameters.get("ddh"), true),
                new ThirdPartyParameter("je", callbackParameters.get("je"), true),
                new ThirdPartyParameter("ddmc", callbackParameters.get("ddmc"), true),
                new ThirdPartyParameter("ddbz", callbackParameters.get("ddbz"), true),
                new ThirdPartyParameter("ybtz", callbackParameters.get("ybtz"), true),
                new ThirdPartyParameter("tbtz", callbackParameters.get("tbtz"), true));
        return signParameters;
    }


    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        if(null == responseBody || "".equals(responseBody)){
            throw new Exception("请求返回内容为空！");
        }
        // Keeps only the text between the first and second "{" and puts a brace back in front,
        // e.g. "ok{\"status\":\"success\"}" becomes "{\"status\":\"success\"}".
        String str = responseBody.split("\\{")[1];
        String code = "{"+str;
        JSONObject json = JSON.parseObject(code);
        // Any status other than "success" throws with the gateway's msg appended.
        if (!"success".equals(json.getString("status"))) {
            throw new Exception("输入金额不正确" + json.getString("msg"));
        }
        return json.getString("qrCodeURL");
    }

    /**
     * Splits a multipart body on "name=": a part like "\"je\"\r\n\r\n10.00\r\n--b..." gives the
     * name je from the first line with its quotes cut off, and the value 10.00 from the third
     * line.
     */
    private Map<String, String> getSign(String requestBody){
        if (StringUtils.isBlank(requestBody)) {
            return Maps.newHashMap();
        }
        Map<String, String> paramMap = Maps.newHashMap();
        String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");

        // Parts with no double quote, such as the text before the first "name=", are skipped, and
        // only the eleven expected names with a non-empty value are kept.
        for (String str : nameArr) {
            int length = str.lastIndexOf("\"");
            if (length != -1) {
                String[] array = str.split("\\r?\\n", -1);
                String name = array[0].substring(1, array[0].length() - 1);
                String value = array.length > 2 ? array[2] : null;
                if("status".equals(name) && StringUtils.isNotEmpty(value)){
                    paramMap.put(name, value);
                }else if("shid".equals(name) && StringUtils.isNotEmpty(value)){
                    paramMap.put(name, value);
                }else if("bb".equals(name) && StringUtils.isNotEmpty(value)){
                    paramMap.put(name, value);
                }else if("zftd".equals(name) && StringUtils.isNotEmpty(value)){
                    paramMap.put(name, value);
                }else if("ddh".equals(name) && StringUtils.isNotEmpty(value)){
                    paramMap.put(name, value);
                }else if("je".equals(name) && StringUtils.isNotEmpty(value)){
                    paramMap.put(name, value);
                }else if("ddmc".equals(name) && StringUtils.isNotEmpty(value)){
                    paramMap.put(name, value);
                }else if("ddbz".equals(name) && StringUtils.isNotEmpty(value)){
                    paramMap.put(name, value);
                }else if("ybtz".equals(name) && StringUtils.isNotEmpty(value)){
                    paramMap.put(name, value);
                }else if("tbtz".equals(name) && StringUtils.isNotEmpty(value)){
                    paramMap.put(name, value);
                }else if("sign".equals(name) && StringUtils.isNotEmpty(value)){
                    paramMap.put(name, value);
                }
            }
        }
        return paramMap;
    }

}
