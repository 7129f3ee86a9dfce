/*
 * Sends orders to the 千多多 gateway as a form POST and verifies its JSON payment notices.
 * generateDispatchParameters builds a flat parameter map whose MD5 signature covers a fixed
 * concatenation of fields. createHttpClientView posts that map through doPostData, logs the
 * exchange and passes the response text to the inherited overload. getQrCodeData accepts only
 * pay_Status "100" and returns pay_Code. asyncCallback signs a shorter field set and also treats
 * pay_Status "100" as paid.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.stereotype.Component;

/***
 * 千多多
 */
@Component("QianDuoDuoPayDispatcher")
public class QianDuoDuoPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Pay type values compared with the context pay type to decide which optional fields are sent.
     */
    private static final String WY = "b2c";
    private static final String WXH5 = "weixin_h5";
    private static final String WXHKJ = "b2c_q";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String payType = context.getPayType();
        Map<String, String> param = Maps.newHashMap();

        //支付方式带isPC时只取"-"前的部分
        if (context.getPayType().contains("isPC")) {
            // For example "b2c-isPC" is sent as pay_fs "b2c".
            String[] pay = payType.split("-");
            param.put("pay_fs", pay[0]);
        } else {
            param.put("pay_fs", context.getPayType());
        }

        param.put("pay_MerchantNo", context.getMerchantParameters().get("pay_MerchantNo"));
        param.put("pay_orderNo", context.getOrderNo());
        param.put("pay_Amount", MoneyUtils.toYuanStr(context.getAmount()));
        param.put("pay_NotifyUrl", context.getAsyncCallbackUrl());

        // Fixed values sent on every order; pay_ewm is also part of the signed text.
        param.put("pay_ewm", "No");
        param.put("tranType", "2");
        // These checks use the full pay type, so a value carrying "-isPC" matches none of the
        // three constants.
        if (StringUtils.equals(payType, WXH5) || StringUtils.equals(payType, WXHKJ)) {
            param.put("pay_ip", context.getUserIpAddress());
        }
        if (StringUtils.equals(payType, WY)) {
            param.put("pay_bankName", context.getBankCode());
            param.put("pay_returnUrl", context.getSyncCallbackUrl());
        }
        StringBuilder strSign = new StringBuilder();

        // Plain concatenation with no separators or names: pay_fs, mechanismNO, order number,
        // amount, notify URL, pay_ewm, then key. pay_ip, pay_bankName, pay_returnUrl and tranType
        // are sent but not signed. StringBuilder writes "null" for any missing merchant parameter.
        strSign.append(param.get("pay_fs"))
                .append(context.getMerchantParameters().get("mechanismNO"))
                .append(param.get("pay_orderNo"))
                .append(param.get("pay_Amount"))
                .append(param.get("pay_NotifyUrl"))
                .append(param.get("pay_ewm"))
                .append(context.getMerchantParameters().get("key"));
        String sign = SecurityUtil.getMD5(strSign.toString());
        param.put("sign", sign);

        return param;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject json = JSON.parseObject(responseBody);

        // Any pay_Status other than "100" throws, with the gateway's pay_CodeMsg as the message.
        if (!StringUtils.equals("100", json.getString("pay_Status"))) {
            throw new Exception(json.getString("pay_CodeMsg"));
        }

        return json.getString("pay_Code");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        JSONObject json = JSON.parseObject(requestBody);
        String sign = json.getString("sign");
        StringBuilder strSign = new StringBuilder();
        // The notice signature covers channel number, order number and amount plus key, with no
        // separators; pay_Status is read below but is not part of the signed text.
        strSign.append(context.getMerchantParameters().get("mechanismNO"))  //渠道号
                .append(json.getString("pay_OrderNo"))                       // 商户订单号
                .append(json.getString("pay_Amount"))  //金额
                .append(context.getMerchantParameters().get("key"));

        String localSign = SecurityUtil.getMD5(strSign.toString()); //签名
        if (!StringUtils.equals(localSign, sign)) {
            throw new Exception("签名错误,return sign :" + sign);
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A correctly signed notice with another status returns an unsuccessful result rather than
        // throwing.
        result.setSuccess(StringUtils.equals("100", json.getString("pay_Status")));
        result.setAmount(MoneyUtils.fromYuanStr(json.getString("pay_Amount")));
        // The third-party order number is filled from pay_OrderNo, the same field used in the
        // signature above.
        result.setTpOrderNo(json.getString("pay_OrderNo"));
        result.setAsyncResponse("success");
        return result;
    }

    /**
     * Form-encodes the map as UTF-8, POSTs it, and reads the reply as UTF-8 line by line, adding
     * the platform line separator after each line, so non-empty text ends with one. Returns null
     * on a non-200 status or on any exception, which is printed rather than thrown.
     */
    public static String doPostData(String url, Map params) {
        BufferedReader in = null;
        HttpClient client = null;
        try {
            client = new DefaultHttpClient();
            HttpPost request = new HttpPost();
            request.setURI(new URI(url));

            // 将传进来的Map转化成List<NameValuePair>类型的参数对
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            Iterator iter = params.keySet().iterator();
            String name, value;
            while (iter.hasNext()) {
                name = (String) iter.next();
                // String.valueOf turns a null map value into the text "null" rather than failing.
                value = String.valueOf(params.get(name));// 防止空指针异常
                nvps.add(new BasicNameValuePair(name, value));
            }
            request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            HttpResponse response = client.execute(request);
            // 此处判断请求是否失败
            int code = response.getStatusLine().getStatusCode();
            if (code != 200) {
                return null;
            }
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "utf-8"));
            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");
            while ((line = in.readLine()) != null) {
                sb.append(line + NL);
            }
            in.close();
            // 请求成功返回信息
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, closing the reader and shutting down the connection manager of
            // the client created for this single call.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
            throws Exception {
        String resStr = null;
        try {
            // A null result from doPostData is only logged and is still passed on to the inherited
            // overload.
            resStr = doPostData(context.getDispatchUrl(), parameters);
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            if (null == resStr) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resStr);
            }
            return createHttpClientView(context, resStr);

        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            // Any failure, including one thrown by the overload, is rethrown as BusinessException
            // with the original message wrapped in user-facing text.
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

}
