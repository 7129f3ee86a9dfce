/*
 * Payment gateway adapter that signs requests with the merchant's RSA private key and checks
 * notices with the "public_key" merchant parameter, both over name-sorted fields joined
 * query-string style by DispatcherUtils. generateDispatchParameters picks online-bank or scan
 * fields from the pay type. createHttpClientView posts them as a URL-encoded form and hands the
 * reply body to the inherited createQrCodeHttpClientView. getQrCodeData pulls payCode out of the
 * JSON reply, and asyncCallback verifies the signature before reading status, amount and order
 * number.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.dispatcher.util.RSAUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.stereotype.Component;

/**
 * 富聚宝支付
 *
 */
@Component("fuJuBaoPayDispatcher")
public class FuJuBaoPayDispatcher extends AbstractThirdPartyDispatcher {
    /**
     * Pay type value that selects the online-bank branch; every other pay type is sent as
     * scanType.
     */
    private static final String WANGYING_PAY = "WY_PAY";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String payType = context.getPayType();
        // subject and body are fixed texts, yet they are signed like every other field.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                // 接入商
                .add("merchantId", context.getMerchantParameters().get("merchantId"), true)
                // 通知地址
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                // 商户订单号
                .add("outOrderId", context.getOrderNo(), true)
                // 商品名称
                .add("subject", "商户Name", true)
                // 描述
                .add("body", "bodydecs", true)
                // 交易金额
                .add("transAmt", MoneyUtils.toYuanStr(context.getAmount()), true);

        // Exact, case-sensitive match. The bank branch adds returnUrl, the bank code and fixed
        // channel and card fields, while any other value, including null, goes to scanType
        // unchanged.
        if (StringUtils.equals(WANGYING_PAY, payType)) {
            builder.add("returnUrl", context.getSyncCallbackUrl(), true)
                    // 银行编码
                    .add("defaultBank", context.getBankCode(), true)
                    .add("channel", "B2C", true)
                    // 卡类型
                    .add("cardAttr", "1", true);
        } else {
            builder.add("scanType", payType, true);
        }

        List<ThirdPartyParameter> parameters = builder.getParameters();
        // The signature input must be in ascending name order, matching the sort in asyncCallback.
        // compareTo is case-sensitive; e.g. "body" sorts before "merchantId" and "notifyUrl".
        parameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // The sorted fields are joined query-string style and signed with SHA1-based RSA using the
        // merchant's "private_key". sign is appended afterwards, so it is not part of its own
        // input.
        String sign = RSAUtils.signBySHA1(DispatcherUtils.concatAsQs(parameters, true),
                context.getMerchantParameters().get("private_key"));
        return builder.add("sign", sign, false).convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // URL form decoding turns '+' into a space, so spaces are turned back into '+' before the
        // signature text is checked.
        String sign = StringUtils.replace(callbackParameters.get("sign"), " ", "+");
        // Exactly these ten fields make up the verified text; a missing one is carried as a null
        // value.
        List<ThirdPartyParameter> signParameters = Stream.of("outOrderId", "subject", "body",
                "transAmt", "merchantId", "localOrderId", "transTime", "respType", "respCode", "respMsg")
                .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
                .collect(Collectors.toList());
        // Sorted by name, like the dispatch fields, so they are joined in ascending name order.
        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String data = DispatcherUtils.concatAsQs(signParameters, true);
        // A failed check throws before any result is built.
        if (!RSAUtils.verifyBySHA1(data, context.getMerchantParameters().get("public_key"), sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A notice that passes verification is still reported as failed unless respCode is "00".
        // respMsg is kept as the error text either way, and "success" is answered regardless.
        result.setSuccess(StringUtils.equals("00", callbackParameters.get("respCode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("transAmt")));
        result.setTpOrderNo(callbackParameters.get("localOrderId"));
        result.setErrorMessage(callbackParameters.get("respMsg"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // Only respCode "99" is accepted here; any other value throws, with respMsg as the
        // message.
        if (!"99".equals(response.getString("respCode"))) {
            throw new Exception(response.getString("respMsg"));
        }
        return response.getString("payCode");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception {
        // The reader is declared outside the try so the finally block can close it even when
        // reading fails part way.
        BufferedReader in = null;
        byte[] resByte = null;
        StringBuffer sb = new StringBuffer("");
        // try-with-resources closes the HTTP client on every exit path, including thrown errors.
        try (CloseableHttpClient httpClient = HttpsUtil.getNewHttpClient()) {
            // The JSON form is built only for the log line; the request itself is sent as a
            // URL-encoded form.
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            HttpPost request = new HttpPost();
            request.setURI(new URI(context.getDispatchUrl()));
            List<NameValuePair> nvps = new ArrayList<>();
            Iterator iter = parameters.keySet().iterator();
            while (iter.hasNext()) {
                String name = (String) iter.next();
                // String.valueOf turns a null value into the text "null" rather than dropping the
                // field.
                String value = String.valueOf(parameters.get(name));
                nvps.add(new BasicNameValuePair(name, value));
            }
            request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            HttpResponse response = httpClient.execute(request);
            int code = response.getStatusLine().getStatusCode();

            // Any status other than 200 throws, and the catch below rewraps it like every other
            // failure.
            if (code == 200) { // 请求成功
                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "utf-8"));
                String line = "";
                String NL = System.getProperty("line.separator");
                // Each line gets the platform line separator appended, so the body handed on ends
                // with a separator and may differ from the raw bytes in its line endings.
                while ((line = in.readLine()) != null) {
                    sb.append(line + NL);
                }
                in.close();
            } else {
                throw new Exception("请求失败" + code);
            }
            // The collected body goes to the inherited createQrCodeHttpClientView, whose result is
            // returned unchanged.
            return this.createQrCodeHttpClientView(context, sb.toString());
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Every failure surfaces as a BusinessException carrying the original message, whether
            // it comes from the URI, the network, a bad status or the later view step. The stack
            // trace is only logged.
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
