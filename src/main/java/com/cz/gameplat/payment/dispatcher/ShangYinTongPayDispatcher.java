/*
 * Builds ShangYinTong deposit requests and checks its payment notifications.
 * generateDispatchParameters collects the request fields and an MD5 signature from getSign.
 * createHttpClientView URL-encodes those fields into a GET query, sends it through request and
 * passes the reply body to the inherited overload. getQrCodeData pulls pay_info out of the JSON
 * reply. asyncCallback rebuilds the signature from four notification fields with the same getSign
 * and the merchant appkey, then maps result, fee and transactionid into a
 * ThirdPartyCallBackResult.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.stereotype.Component;

@Component("shangYinTongPayDispatcher")
public class ShangYinTongPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // payType 格式: paymode_orderfrom
        String[] payTypes = context.getPayType().split("_");
        // Only appid, orderid, fee and notifyurl carry the sign flag, so only they feed getSign.
        // fee is sent in cents.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("appid", context.getMerchantParameters().get("appid"), true) // 商户ID
            .add("orderid", context.getOrderNo(), true) // 商户订单号
            .add("subject", context.getOrderNo(), false) //商品名称
            .add("fee", MoneyUtils.toCentStr(context.getAmount()), true) // 付款金额
            .add("notifyurl", context.getAsyncCallbackUrl(), true) //异步通知地址
            .add("clientip", context.getUserIpAddress(), false) //付款用户ip地址
            .add("backurl", context.getSyncCallbackUrl(), false) //同步返回地址
            .add("orderfrom", payTypes[1], false)// 支付接口
            .add("paymode", payTypes[0], false); // 支付模式

        // The list is taken before sign is added, so the signature never covers itself.
        List<ThirdPartyParameter> signParameters = builder.getParameters();

        // The merchant appkey is never sent as a field. It is only appended to the signed string.
        String sign = getSign(signParameters, context.getMerchantParameters().get("appkey"));

        builder.add("sign", sign, false);

        return builder.convertToMap();
    }

    /**
     * 获取签名字符串
     *
     * @param parameters 参数列表
     * @param appkey 商户密钥
     * @return 签名过后的字符串
     */
    public static String getSign(List<ThirdPartyParameter> parameters, String appkey) throws Exception {
        StringBuilder stringBuffer = new StringBuilder();
        // Values are joined with no keys or separators, in list order, and only flagged entries
        // count. With appid "A", orderid "O1", fee "100", notifyurl "U" and appkey "K", the hashed
        // text is "AO1100UK".
        parameters.stream().filter(p -> p.isSignParameter()).forEach(p -> stringBuffer.append(p.getValue()));
        String signStr = SecurityUtil.getMD5(stringBuffer.append(appkey).toString());
        return signStr;
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
        throws Exception {
        try {
            LogUtil.info("发送报文:" + urlencode(parameters));

            // Any failure from request (a non-200 status or an I/O error) or from the inherited
            // overload reaches the catch below. There it is logged and rethrown as
            // BusinessException carrying the original message.
            String returnStr = request(context.getDispatchUrl() + "?" + urlencode(parameters));

            LogUtil.info("响应数据:" + returnStr);

            return createHttpClientView(context, returnStr);

        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);

            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // The resultcode match ignores case. For any other code, pay_info is treated as the error
        // text.
        if (!StringUtils.equalsIgnoreCase("success", resultMap.get("resultcode").toString())) {
            throw new Exception(resultMap.get("pay_info").toString());
        }
        return resultMap.get("pay_info").toString();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
        Map<String, String> callbackParameters, String requestBody) throws Exception {
        // The callback signature covers orderid, result, fee and ordertime in this fixed order,
        // whatever order the parameters arrived in.
        List<ThirdPartyParameter> signParameters =
            Stream.of("orderid", "result", "fee", "ordertime").map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());

        String sign = callbackParameters.get("sign");

        String verifySign = getSign(signParameters, context.getMerchantParameters().get("appkey"));

        // The comparison ignores case, so upper- and lower-case hex digests both pass.
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名不一致,sign:" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();

        // Only result "1" counts as paid. Any other value still returns a result, with success set
        // to false.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("result")));

        // fee comes back in cents, the same unit the request used.
        result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("fee")));

        result.setTpOrderNo(callbackParameters.get("transactionid"));

        // "OK" is the acknowledgement body returned for the notification.
        result.setAsyncResponse("OK");
        return result;
    }

    /**
     * Sends one GET with a 5000 ms limit each on connecting, leasing a connection and waiting for
     * data, and follows redirects.
     */
    public static String request(String url) {
        // 创建默认实例
        CloseableHttpClient httpCilent2 = HttpClients.createDefault();
        // 设置超时处理
        RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(5000)
            .setConnectionRequestTimeout(5000).setSocketTimeout(5000).setRedirectsEnabled(true).build();
        HttpGet httpGet = new HttpGet(url);
        httpGet.setConfig(requestConfig);
        String result = "";
        try {
            HttpResponse httpResponse = httpCilent2.execute(httpGet);
            // Only status 200 returns the body. Other codes throw IllegalStateException naming the
            // code, and I/O errors are rethrown as UncheckedIOException.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity());
            } else {
                throw new IllegalStateException("HTTP状态码:" + httpResponse.getStatusLine().getStatusCode());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            // A new client is created per call and closed here whether the request succeeded or
            // not. A failure to close is only printed.
            try {
                httpCilent2.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * URL编码-UTF-8
     */
    public static String urlencode(Map<String, String> data) {
        StringBuilder sb = new StringBuilder();
        // Keys are appended as they are and only values are UTF-8 encoded, in the map's iteration
        // order. An insertion-ordered {a="x y", b="1"} becomes "a=x+y&b=1".
        for (Map.Entry i : data.entrySet()) {
            try {
                sb.append(i.getKey()).append("=")
                    .append(URLEncoder.encode(i.getValue() + "", "UTF-8"))
                    .append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String str = sb.toString();
        // Drops the trailing "&" left by the last entry.
        return str.substring(0, str.length() - 1);
    }
}
