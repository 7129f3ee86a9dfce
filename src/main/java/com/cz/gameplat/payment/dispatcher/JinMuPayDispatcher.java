/*
 * Handles one gateway that receives requests as a JSON body and signs with an MD5 over bare
 * values. Request fields are sorted by name, and concatAsQs joins their non-empty values with no
 * names or separators. The merchant key is appended and the hash upper-cased; notifications are
 * JSON bodies checked the same way over four fields. createHttpClientView posts the parameters as
 * JSON through HttpsUtil and hands the response text to the String overload. getQrCodeData pulls
 * either a mobile link or an image link out of that reply.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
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
 * 锦木支付
 */
@Component("jinMuPayDispatcher")
public class JinMuPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Every field is a signing input; sign is added last with the flag false and is excluded from
     * the hash.
     */
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder
                .build()
                .add("cid", context.getMerchantParameters().get("cid"), true)
                .add("total_fee", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("title", context.getOrderName(), true)
                .add("attach", context.getOrderName(), true)
                .add("platform", context.getPayType(), true)
                .add("cburl", context.getSyncCallbackUrl(), true)
                .add("orderno", context.getOrderNo(), true)
                .add("token_url", context.getAsyncCallbackUrl(), true);

        // 排序并生成签名
        List<ThirdPartyParameter> partyParameters = builder.getParameters();

        // Sorting fixes the order of the values: attach, cburl, cid, orderno, platform, title,
        // token_url, total_fee.
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // The hash input is the concatenated values followed directly by the key with no
        // separator, and empty values are skipped.
        String sign = SecurityUtil.getMD5(
                concatAsQs(partyParameters, true) + context.getMerchantParameters().get("key"),
                context.getCharset()).toUpperCase();

        builder.add("sign", sign, false);

        return builder.convertToMap();
    }

    /**
     * The raw request body must be a JSON object carrying errcode, orderno, total_fee, attach and
     * sign.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {

        JSONObject json = JSON.parseObject(requestBody);
        // Stores total_fee back as its string form, so the String reads through the unchecked
        // Map<String,String> view do not hit a ClassCastException when the gateway sends it as a
        // number.
        json.put("total_fee", json.getString("total_fee"));
        Map<String, String> map = (Map) json;

        // Only these four values, sorted to attach, errcode, orderno, total_fee, are concatenated
        // for the signature.
        List<ThirdPartyParameter> signParameters = Stream
                .of("errcode", "orderno", "total_fee", "attach")
                .map(k ->
                        new ThirdPartyParameter(k, map.get(k), true))
                .collect(Collectors.toList());

        String sign = map.get("sign");

        // 排序并生成签名
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        String signLocal = SecurityUtil.getMD5(
                concatAsQs(signParameters, true) + context.getMerchantParameters().get("key"),
                context.getCharset()).toUpperCase();

        // 验签
        if (!signLocal.equalsIgnoreCase(sign)) {
            // Thrown when the recomputed hash differs from sign ignoring case, including when sign
            // is absent, since equalsIgnoreCase(null) is false.
            throw new Exception("签名错误");
        }

        // 返回
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // errcode "0" means paid; total_fee is read in cents, and orderno is stored as the
        // third-party order number.
        result.setSuccess(StringUtils.equals("0", map.get("errcode")));
        result.setAmount(MoneyUtils.fromCentStr(map.get("total_fee")));
        result.setTpOrderNo(map.get("orderno"));
        result.setAsyncResponse("success");

        return result;
    }

    /**
     * The reply's err must be "200"; otherwise msg becomes the exception text.
     */
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

        JSONObject response = JSON.parseObject(responseBody);

        if (!"200".equals(response.getString("err"))) {
            throw new Exception(response.getString("msg"));
        }

        // Mobile requests get code_url, while other requests get code_img_url.
        if (context.isMobile()) {
            return response.getString("code_url");
        }
        else {
            return response.getString("code_img_url");
        }
    }

    /**
     * Writes no names, "=" or "&": each signing parameter's value is appended bare. With
     * ignoreEmpty true, null or empty values are dropped, so the values "a", "", "c" give "ac".
     */
    public static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty) {

        StringBuilder sb = new StringBuilder();

        parameters.stream()
                .filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
                .forEach(p -> {
                    sb.append(p.getValue());
                });


        return sb.toString();
    }
    /**
     * Posts the parameters as a JSON string and decodes the reply as UTF-8, using an empty string
     * when nothing came back. Any failure is logged and rethrown as a BusinessException that
     * carries the gateway message.
     */
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception {
        byte[] resByte = null;
        try {
        	HttpsUtil.getNewHttpClient();
			String paramJson = JSON.toJSONString(parameters);
			LogUtil.info("发送报文:"+paramJson);
			resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
			String returnStr = "" ;
			if(null == resByte){
				LogUtil.info("HttpClient请求响应内容为空");
			}else {
				returnStr = new String(resByte, "UTF-8");
				LogUtil.info("HttpClient请求响应内容:"+returnStr);
			}

			// Calls the overload that takes the response text, not this method again.
			return createHttpClientView(context, returnStr);
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复："+e.getMessage()+"，如有疑问，请与客服联系");
		}
    }
}
