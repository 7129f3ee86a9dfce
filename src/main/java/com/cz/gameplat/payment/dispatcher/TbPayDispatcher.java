/*
 * Builds a signed payment request for one gateway, extracts the QR-code URL from its reply and
 * verifies its callbacks. generateDispatchParameters fills the builder, signs it with
 * DispatcherUtils.md5WithQs using "&" plus the merchant key, and appends sign. getQrCodeData pulls
 * the JSON out of the gateway response and returns qrCodeURL. asyncCallback uses the
 * framework-parsed map when it has entries, and otherwise parses the raw multipart body with
 * getSign. It then checks the signature over ten fixed fields before filling the result.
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

@Component("TbPayDispatcher")
public class TbPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // shid comes from the merchant parameters, and bb carries the context version.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("shid", context.getMerchantParameters().get("shid"), true)
                .add("bb", context.getVersion(), true);
        // zftd is always the pay type; only for "bank" is the bank code added, unflagged.
        if(StringUtils.equals("bank",context.getPayType())){
            builder.add("zftd", context.getPayType(), true)
                    .add("bankcode", context.getBankCode(), false);
        }
        else{
            builder.add("zftd", context.getPayType(), true);
        }
        // ddmc and ddbz both carry the order name.
        builder.add("ddh", context.getOrderNo(), true)
                .add("je", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("ddmc", context.getOrderName(), true)
                .add("ddbz", context.getOrderName(), true)
                .add("ybtz", context.getAsyncCallbackUrl(),  true)
                .add("tbtz",  context.getSyncCallbackUrl(), true);

        // The sign is computed before the sign entry is added, so it covers only the fields above.
        // The key is passed with a leading "&", the same suffix the callback check uses.
        String sign = DispatcherUtils.md5WithQs(builder.getParameters(), "&" + context.getMerchantParameters().get("key"), context.getCharset());

        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters
            , String requestBody) throws Exception {
        // MapUtils.isEmpty is true for null or empty, so the body is parsed only when the
        // framework supplied no parameters.
        if (MapUtils.isEmpty(callbackParameters)) {
            callbackParameters = getSign(requestBody);
        }

        // The callback's signed set differs from the dispatch set: status comes first, and
        // bankcode is not included.
        List<ThirdPartyParameter> signParameters = convert2List(callbackParameters);
        String sign = callbackParameters.get("sign");

        // verifyMd5WithQs gets the same "&"+key suffix used when dispatching, plus the received
        // sign to compare against.
        if (!DispatcherUtils.verifyMd5WithQs(signParameters, "&" + context.getMerchantParameters().get("key"), context.getCharset(), sign)) {

            throw new Exception("签名错误");
        } else {
            ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
            // Only status "success" counts as paid, yet the reply "success" is sent whatever the
            // status. ddh is the order number this class sent as ddh.
            result.setSuccess(StringUtils.equals("success", callbackParameters.get("status")));
            result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("je")));
            result.setTpOrderNo(callbackParameters.get("ddh"));
            result.setAsyncResponse("success");
            return result;
        }
    }

    /**
     * The list order fixes the order of the sign string, so it must match the gateway's field
     * order. Arrays.asList gives a fixed-size list, so it cannot be added to or removed from.
     */
    private static List<ThirdPartyParameter> convert2List(Map<String, String> callbackParameters) {
        List<ThirdPartyParameter> signParameters = Arrays.asList(new ThirdPartyParameter("status", callbackParameters.get("status"), true)
                , new ThirdPartyParameter("shid", callbackParameters.get("shid"), true)
                , new ThirdPartyParameter("bb", callbackParameters.get("bb"), true)
                , new ThirdPartyParameter("zftd", callbackParameters.get("zftd"), true)
                , new ThirdPartyParameter("ddh", callbackParameters.get("ddh"), true)
                , new ThirdPartyParameter("je", callbackParameters.get("je"), true)
                , new ThirdPartyParameter("ddmc", callbackParameters.get("ddmc"), true)
                , new ThirdPartyParameter("ddbz", callbackParameters.get("ddbz"), true)
                , new ThirdPartyParameter("ybtz", callbackParameters.get("ybtz"), true)
                , new ThirdPartyParameter("tbtz", callbackParameters.get("tbtz"), true));

        return signParameters;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        String qrCodeUrl;
        // An empty or null response is treated as a failed request.
        if (null == responseBody || "".equals(responseBody)) {
            throw new Exception("请求返回内容为空！");
        } else {
            // The body may carry text before the JSON. Splitting on "{" and putting "{" back in
            // front of element 1 keeps the object. For example,
            // x{"status":"success","qrCodeURL":"u"} yields {"status":"success","qrCodeURL":"u"}.
            // Text after a second "{" is lost, so the reply must be flat, and a body with no "{"
            // throws ArrayIndexOutOfBoundsException.
            JSONObject json = JSON.parseObject("{" + responseBody.split("\\{")[1]);
            // Any status other than "success" raises an exception that ends with the gateway's
            // msg.
            if (!"success".equals(json.getString("status"))) {
                throw new Exception("输入金额不正确" + json.getString("msg"));
            }
            qrCodeUrl = json.getString("qrCodeURL");
            return qrCodeUrl;
        }

    }

    /**
     * 获取签名信息
     */
    private Map<String, String> getSign(String requestBody) {
        // A blank body gives an empty map, and the signature check then runs on null values.
        if (StringUtils.isBlank(requestBody)) {
            return Maps.newHashMap();
        }
        Map<String, String> paramMap = Maps.newHashMap();
        // Each segment after a "name=" starts with the quoted field name. The first segment, the
        // boundary text, has no quote and is skipped below.
        String[] nameArr = StringUtils.splitByWholeSeparatorPreserveAllTokens(requestBody, "name=");

        for (String segment : nameArr) {
            // Segments without any double quote hold no field.
            int length = segment.lastIndexOf("\"");
            if (length == -1) {
                continue;
            }
            // array[0] is the quoted name line, array[1] is the blank line after the part header,
            // and array[2] is the whole value line, spaces included.
            String[] array = segment.split("\\r?\\n", -1);

            // Removes the first and last characters of the first line, the quotes around the name.
            String name = array[0].substring(1, array[0].length() - 1);
            // A part with fewer than three lines has no value line, so it gets null and is dropped
            // by the isNotEmpty checks below.
            String value = array.length > 2 ? array[2] : null;
            // Only the eleven names asyncCallback uses are kept, and a name matches at most one
            // branch. A repeated name keeps its last non-empty value.
            if ("status".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }else if ("shid".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }else if ("bb".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }else if ("zftd".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }else if ("ddh".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }else if ("je".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }else if ("ddmc".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }else if ("ddbz".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }else if ("ybtz".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }else if ("tbtz".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
            else if ("sign".equals(name) && StringUtils.isNotEmpty(value)) {
                paramMap.put(name, value);
            }
        }
        return paramMap;
    }
}
