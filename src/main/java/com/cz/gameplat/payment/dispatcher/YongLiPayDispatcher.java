/*
 * Builds and signs the outgoing payment request for this gateway, posts it as a form, turns its
 * JSON reply into a redirect page for QR-code pay types, and verifies asynchronous payment
 * notifications. generateDispatchParameters fills a map and signs it with an uppercase MD5 of the
 * string from aquireRequestSignStr. createHttpClientView sends that map through postAsParameter
 * and passes the reply text to the overload that takes a response string. createUrlHttpClientView
 * wraps the qrcode value taken out by getQrCodeData in a script redirect. asyncCallback checks the
 * notification against aquireRsponseSignStr before it reads any result field.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.stereotype.Component;

/**
 * 永利支付渠道
 * 
 */
@Component("yongLiPayDispatcher")
public class YongLiPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // The pay type is matched by substring, so a value such as "WEIXIN_QQ" is sent as channel
        // QQ. A value containing both "QQ" and "ALIPAY" takes the QQ branch, and anything else is
        // passed through unchanged.
        String payType = context.getPayType();
        //拼装请求参数
        Map<String, String> param = Maps.newHashMap();
        param.put("pay_memberid", context.getMerchantParameters().get("pay_memberid"));
        param.put("pay_orderid", context.getOrderNo());
        param.put("pay_amount", MoneyUtils.toYuanStr(context.getAmount()));
        // Fourteen digits, year through seconds; the same string is signed.
        param.put("pay_applydate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"));
        if (payType.contains("QQ")) {
            param.put("pay_channelCode","QQ");//QQ扫码
        }else if (payType.contains("ALIPAY")) {
            param.put("pay_channelCode","ALIPAY");//支付宝扫码
        }else {
            param.put("pay_channelCode", payType);//网银
        }
        param.put("pay_notifyurl", context.getAsyncCallbackUrl());
        // Only the exact value "BANK" sends the context bank code. QR types get "QRCODE" below,
        // and every other type has no pay_bankcode key at all, which also drops it from the
        // signature.
        if (StringUtils.equals("BANK", payType)) {
            param.put("pay_bankcode", context.getBankCode());
        }
        if (payType.contains("QQ") || payType.contains("ALIPAY")){
            param.put("pay_bankcode", "QRCODE");
        }
        // The sign is computed after every field is in the map, because aquireRequestSignStr reads
        // pay_bankcode from it. The merchant "key" is only hashed and is never sent as a
        // parameter.
        param.put("pay_md5sign", SecurityUtil.getMD5(aquireRequestSignStr(param, context.getMerchantParameters().get("key"))).toUpperCase());

        return param;
	}

	/**
	 * Fields are joined in a fixed order, with "^" between name and value and "&" between pairs,
	 * ending in "&key=" plus the key, for example
	 * "pay_memberid^M&pay_orderid^O&...&pay_notifyurl^U&key=K". A missing value is appended as the
	 * text "null".
	 */
	public static String aquireRequestSignStr(Map<String, String> params, String key){
        StringBuffer content = new StringBuffer("pay_memberid^");
        content.append(params.get("pay_memberid"))
                .append("&pay_orderid^").append(params.get("pay_orderid"))
                .append("&pay_amount^").append(params.get("pay_amount"))
                .append("&pay_applydate^").append(params.get("pay_applydate"))
                .append("&pay_channelCode^").append(params.get("pay_channelCode"));
        // A blank bank code leaves out the whole "&pay_bankcode^" segment, so the signed text
        // matches a request that omits the field.
        if (StringUtils.isNotBlank(params.get("pay_bankcode"))){
            content.append("&pay_bankcode^").append(params.get("pay_bankcode"));
        }
        content.append("&pay_notifyurl^").append(params.get("pay_notifyurl"))
                .append("&key=").append(key);
        return content.toString();
    }

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
												  Map<String, String> callbackParameters,
												  String requestBody) throws Exception {
		// The local MD5 is uppercased and compared ignoring case, so the gateway may send either
		// case.
		String sign = callbackParameters.get("sign");
		//拼装待验签字符串
		String backSign = SecurityUtil.getMD5(aquireRsponseSignStr(callbackParameters, context.getMerchantParameters().get("key"))).toUpperCase();
        // The check runs before any result field is read, so a notification with a mismatched sign
        // never yields a result.
        if (!StringUtils.equalsIgnoreCase(backSign, sign)) {
			throw new Exception("签名错误,return sign :" + sign);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Success only when returncode parses to 2; a missing or non-numeric returncode makes
		// parseInt throw and aborts the callback.
		result.setSuccess(2 == Integer.parseInt(callbackParameters.get("returncode")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
		result.setTpOrderNo(callbackParameters.get("orderid"));
		// Text written back to the gateway to acknowledge the notification.
		result.setAsyncResponse("SUCCESS");

		return result;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // A reply that is not JSON makes the parse throw. A missing "code" fails the "0" check and
        // raises the same exception as an error code.
        JSONObject response = JSON.parseObject(responseBody);
        if(!"0".equals(response.getString("code"))){
            throw new Exception("支付异常，请重新下单");
        }
        return response.getString("qrcode");
	}

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        // Any failure here, including HTTP errors and reply parsing, is logged and rethrown as a
        // BusinessException carrying the original message.
        try {
            List<NameValuePair> nvps = new ArrayList<>();
            Iterator iter = parameters.keySet().iterator();

            while(iter.hasNext()) {
                String name = (String)iter.next();
                // String.valueOf turns a null map value into the text "null" in the form body.
                String value = String.valueOf(parameters.get(name));
                nvps.add(new BasicNameValuePair(name, value));
            }
            // The outgoing parameters are logged only after the post returns, so a failed post
            // logs only the error.
            String resByte = this.postAsParameter(nvps, context.getDispatchUrl());
            String paramJson = "params=" + JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
            return this.createHttpClientView(context, resByte);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    /**
     * Each call builds its own pooled client with the default SSL context and the default hostname
     * verifier, and closes it in the finally block, so no connections are kept between calls.
     */
    public String postAsParameter(List<NameValuePair> urlParameters, String address) throws ClientProtocolException, IOException {
        SSLConnectionSocketFactory sslsf = null;
        try {
            sslsf = new SSLConnectionSocketFactory(
                    SSLContext.getDefault(),
                    SSLConnectionSocketFactory.getDefaultHostnameVerifier());
        } catch (NoSuchAlgorithmException e) {
            // The checked exception from SSLContext.getDefault is rethrown unchecked.
            throw new RuntimeException(e);
        }

        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
                .register("http", new PlainConnectionSocketFactory())
                .register("https", sslsf)
                .build();
        PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(registry);
        cm.setMaxTotal(200);
        CloseableHttpClient httpclient = HttpClients.custom().setSSLSocketFactory(sslsf).setConnectionManager(cm).build();

        try {
            HttpPost httppost = new HttpPost(address);
            httppost.setEntity(new UrlEncodedFormEntity(urlParameters, "UTF-8"));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler returns the body as a string for statuses below 300 and throws
            // HttpResponseException otherwise.
            return httpclient.execute(httppost, responseHandler);
        } finally {
            httpclient.close();
        }
    }
    @Override
    protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        String payType = context.getPayType();
        // Pay types other than QQ and ALIPAY return the gateway reply unchanged.
        if (!payType.contains("QQ") && !payType.contains("ALIPAY")){
            return responseBody;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head><meta charset=\"" + context.getCharset() + "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
        // The qrcode URL is escaped for a JavaScript string literal, so quotes or backslashes in
        // it cannot end the literal. getQrCodeData throws when the reply code is not "0".
        sb.append("<script>window.location.href = \""+StringEscapeUtils.escapeJavaScript(getQrCodeData(context, responseBody))+"\";</script>");
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * The notification sign uses the same "^" and "&" layout in the fixed order amount, datetime,
     * memberid, orderid, returncode, followed by "&key=" and the merchant key.
     */
    public static String aquireRsponseSignStr(Map<String, String> params, String key) {
        StringBuffer content = new StringBuffer("amount^");
        content.append(params.get("amount"))
                .append("&datetime^").append(params.get("datetime"))
                .append("&memberid^").append(params.get("memberid"))
                .append("&orderid^").append(params.get("orderid"))
                .append("&returncode^").append(params.get("returncode"))
                .append("&key=").append(key);
        return content.toString();
    }
}
