/*
 * Builds signed order requests for one payment provider, posts them itself, and checks signed JSON
 * replies and asynchronous notifications. generateDispatchParameters produces the form fields and
 * signature that createHttpClientView posts to the dispatch URL. A reply whose contentType is 03
 * yields busContent directly, and any other reply goes on to the two-argument
 * createHttpClientView. getQrCodeData and asyncCallback verify a reply the same way: they copy it
 * into a sorted map, drop the sign field through getSignParams, and recompute the MD5 signature
 * with the merchant key.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.stereotype.Component;

@Component("zhangXunPayDispatcher")
public class ZhangXunPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String body) throws Exception {
        // The TreeMap copy puts the keys in ascending order, which fixes the order of the fields
        // fed to the signature. The comparison below ignores case, so an upper- or lower-case hex
        // signature both match.
        String localSign, sign = callbackParameters.get("sign");
        Map<String, String> respMap = new TreeMap<String, String>();
        respMap.putAll(callbackParameters);
        localSign = DispatcherUtils
                .md5WithQsKeyName(getSignParams(respMap), context.getMerchantParameters().get("key"), "key",
                        context.getCharset());
        if (!StringUtils.equalsIgnoreCase(localSign, sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only ordStatus 01 counts as paid. Any other status, or none, still returns a result with
        // success false rather than throwing.
        result.setSuccess(StringUtils.equals("01", callbackParameters.get("ordStatus")));
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("ordAmt")));
        result.setTpOrderNo(callbackParameters.get("prdOrdNo"));
        // SC000000 is stored as the acknowledgement text whatever the payment status, so it is set
        // for unpaid notifications too.
        result.setAsyncResponse("SC000000");
        return result;
    }


    /**
     * Copies every entry except the one keyed exactly "sign" (case-sensitive) into a parameter
     * list, in the map's own iteration order. Callers pass a TreeMap to get sorted fields.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String, String> responseMap) {
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k, v) -> {
            if (!StringUtils.equals("sign", k)) {
                signParameters.add(new ThirdPartyParameter(k, v, true));
            }
        });
        return signParameters;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, String> response = JsonUtil.toMapObject(responseBody);
        Map<String, String> respMap = new TreeMap<String, String>();
        respMap.putAll(response);
        // A reply with ordStatus 02 is rejected before its signature is checked; every other
        // status, including a missing one, goes on to verification.
        if ("02".equals(response.get("ordStatus"))) {
            throw new Exception("请求失败");
        }
        String localSign, sign = response.get("sign");
        localSign = DispatcherUtils
                .md5WithQsKeyName(getSignParams(respMap), context.getMerchantParameters().get("key"), "key",
                        context.getCharset());
        if (!StringUtils.equalsIgnoreCase(localSign, sign)) {
            throw new Exception("签名错误");
        }
        // busContent is returned only after the signature matches.
        return response.get("busContent");

    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("version", "2.1", true)
                .add("orgNo", context.getMerchantParameters().get("orgNo"), true)
                .add("custId", context.getMerchantParameters().get("custId"), true)
                .add("custOrderNo", context.getOrderNo(), true)
                .add("tranType", context.getPayType(), true)
                .add("payAmt", MoneyUtils.toCentStr(context.getAmount()), true)
                .add("backUrl", context.getAsyncCallbackUrl(), true)
                .add("frontUrl", context.getSyncCallbackUrl(), true)
                .add("goodsName", context.getOrderNo(), true)
                .add("bankCode", StringUtils.isNotBlank(context.getBankCode()) ? context.getBankCode() : "", true);

        // Only pay types 0402 and 0406 carry the extra qxsbld field, filled with the user account.
        // It is added before the sort, so it is part of the signed set.
        if(StringUtils.equals("0402",context.getPayType())|| StringUtils.equals("0406",context.getPayType())){
            builder.add("qxsbld",context.getUserAccount(),true);
        }

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // The signature is computed over the sorted list with the merchant key under the name key;
        // sign itself is appended only afterwards.
        return builder.add("sign",
                DispatcherUtils
                        .md5WithQsKeyName(partyParameters, context.getMerchantParameters().get("key"), "key",
                                context.getCharset()), false).convertToMap();
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context,
            Map<String, String> parameters) throws Exception {
        // Allows 5 s to connect, 10 s between data packets and 5 s to obtain a connection, so a
        // stalled provider fails the request rather than waiting indefinitely.
        RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(5000)
                .setSocketTimeout(10000).setConnectionRequestTimeout(5000).build();
        try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build()) {
            final String action = context.getDispatchUrl();
            HttpPost post = new HttpPost(action);
            // A null or empty parameter map sends a POST with no form fields.
            if (parameters != null && !parameters.isEmpty()) {
                setHttpPostParameters(post, context, parameters);
            }
            String responseBody;
            // The body is read in the context charset, and the response is closed before the body
            // is parsed.
            try (CloseableHttpResponse response = httpClient.execute(post)) {
                responseBody = EntityUtils.toString(response.getEntity(), context.getCharset());
            }
            LogUtil.info("HttpClient请求响应内容: " + responseBody);
            Map<String, String> responseMap = JsonUtil.toMapObject(responseBody);
            // For contentType 03, busContent is handed back as the view directly. Any other reply
            // is passed to the two-argument createHttpClientView.
            if ("03".equals(responseMap.get("contentType"))) {
                return responseMap.get("busContent");
            }
            return createHttpClientView(context, responseBody);
        } catch (Exception e) {
            LogUtil.info("HttpClient失败！" + e);
            throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
        }
    }

}
