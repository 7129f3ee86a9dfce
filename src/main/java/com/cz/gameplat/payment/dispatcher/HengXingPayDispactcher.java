/*
 * Builds and posts a payment request to the HengXing gateway, then checks the gateway's reply and
 * its asynchronous notifications. generateDispatchParameters collects the signed fields.
 * createHttpClientView turns them into Base64-encoded JSON, posts that over HTTPS and hands the
 * reply text to the overload taking a String. getQrCodeData reads that reply, rejects failure
 * statuses, checks the signature and returns the scan or H5 payment link. asyncCallback decodes
 * the Base64 JSON notification, checks its signature and maps it to a ThirdPartyCallBackResult.
 * Every signature is DispatcherUtils.md5WithQs over the listed fields with "&" plus the merchant
 * key appended, uppercased.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.Base64;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.Base64Utils;

/**
 * @Description 恒兴支付
 */
@Component("hengXingPayDispactcher")
public class HengXingPayDispactcher extends AbstractThirdPartyDispatcher {

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		// Stays empty when the pay type contains neither "scan" nor "wap", so the caller then
		// receives an empty string.
		String showUrl = "";
		// 解析第三方返回的消息，生成签名信息
		Map<String, Object> response = JsonUtil.toMapObject(responseBody);
		// 返回 01 或 02 表示支付接口调用失败
		String status = response.get("status").toString();
		// Only "01" and "02" are treated as failures, and the gateway's msg becomes the exception
		// text; any other status goes on to signature checking.
		if (StringUtils.equalsIgnoreCase("01", status)) {
			throw new Exception(response.get("msg").toString());
		} else if (StringUtils.equalsIgnoreCase("02", status)) {
			throw new Exception(response.get("msg").toString());
		}
		// Each field listed below must be present in the reply, because each value is read with
		// toString().
		List<ThirdPartyParameter> signParameter = new ArrayList<>();
		// 生成二维码
		if (context.getPayType().contains("scan")) {
			// 生成二维码签名
			signParameter = Stream
				.of("status", "msg", "merchantId", "orderId", "payOrderId", "codeUrl", "codeImgUrl", "tranTime",
					"tranAmt")
				.map(k -> new ThirdPartyParameter(k, response.get(k).toString(), true)).collect(Collectors.toList());
			// The received signature is compared ignoring case against the uppercased local one.
			String sign = response.get("signData").toString();
			String verifySign = DispatcherUtils
				.md5WithQs(signParameter, "&" + context.getMerchantParameters().get("key"), context.getCharset())
				.toUpperCase();
			if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
				throw new Exception("签名不一致");
			}
			// For a scan pay type the link shown to the user is codeUrl; codeImgUrl is signed but
			// not returned.
			showUrl = response.get("codeUrl").toString();
		}
		// 生成h5支付链接
		if (context.getPayType().contains("wap")) {
			// 生成H5签名
			signParameter = Stream
				.of("status", "msg", "merchantId", "orderId", "payOrderId", "H5Url", "tranTime", "tranAmt")
				.map(k -> new ThirdPartyParameter(k, response.get(k).toString(), true)).collect(Collectors.toList());
			// If the pay type contains both "scan" and "wap", this second check also runs and its
			// H5Url replaces the scan link.
			String sign = response.get("signData").toString();
			String verifySign = DispatcherUtils
				.md5WithQs(signParameter, "&" + context.getMerchantParameters().get("key"), context.getCharset())
				.toUpperCase();
			if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
				throw new Exception("签名不一致");
			}
			showUrl = response.get("H5Url").toString();
		}
		return showUrl;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
		Map<String, String> callbackParameters, String requestBody) throws Exception {
		// 解析返回消息
		String response = new String(Base64Utils.decode(requestBody.getBytes()), "UTF-8");
		// The body is Base64 text whose decoded UTF-8 form is JSON; the form parameters in
		// callbackParameters are not used.
		Map<String, Object> resultMap = JsonUtil.toMapObject(response);
		String sign = resultMap.get("signData").toString();
		// All twelve fields must be present in the notification, because each value is read with
		// toString().
		List<ThirdPartyParameter> signParameter = Stream
			.of("charset", "version", "merchantId", "orderId", "payOrderId", "payType", "tranAmt", "orderSts",
				"tranTime", "remark", "orderDesc", "extRemark")
			.map(k -> new ThirdPartyParameter(k, resultMap.get(k).toString(), true)).collect(Collectors.toList());
		String verifySign = DispatcherUtils
			.md5WithQs(signParameter, "&" + context.getMerchantParameters().get("key"), context.getCharset())
			.toUpperCase();
		if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only orderSts "PD", ignoring case, counts as a successful payment; any other status
		// still returns a result, marked unsuccessful.
		result.setSuccess(StringUtils.equalsIgnoreCase("PD", resultMap.get("orderSts").toString()));
		// tranAmt is a yuan string, the same unit the request sends via MoneyUtils.toYuanStr.
		result.setAmount(MoneyUtils.fromYuanStr(resultMap.get("tranAmt").toString()));
		result.setTpOrderNo(resultMap.get("payOrderId").toString());
		// Text written back to the gateway to acknowledge the notification.
		result.setAsyncResponse("result=SUCCESS");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// The pay type must contain an underscore: for "10_wap", businessType is "10" and, because
		// the second part is "wap", pageNotifyUrl is added and signed.
		String[] payTypes = context.getPayType().split("_");
		// 生成签名字段
		ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
			.add("charset", context.getCharset(), true)
			.add("version", context.getVersion(), true)
			.add("businessType", payTypes[0], true)
			.add("merchantId", context.getMerchantParameters().get("merchantId"), true)
			.add("orderId", context.getOrderNo(), true)
			.add("tranTime", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
			.add("tranAmt", MoneyUtils.toYuanStr(context.getAmount()), true);

		if (StringUtils.equalsIgnoreCase("wap", payTypes[1])) {
			builder.add("pageNotifyUrl", context.getSyncCallbackUrl(), true);
		}
		builder.add("backNotifyUrl", context.getAsyncCallbackUrl(), true);
		// The description is URL-encoded before signing, so the signature covers the encoded text.
		builder.add("orderDesc", URLEncoder.encode("商品-" + context.getOrderName(), "utf-8"), true);
		// Computed from the parameters added so far, all flagged true; signData and signType are
		// flagged false, so they stay out of the signed set.
		builder.add("signData",
			DispatcherUtils.md5WithQs(builder.getParameters(), "&" + context.getMerchantParameters().get("key"),
				context.getCharset()).toUpperCase(),
			false);
		builder.add("signType", "MD5", false);
		return builder.convertToMap();
	}

	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
		throws Exception {
		try {
			// 请求数据转为JSON格式
			String paramJson = JSON.toJSONString(parameters);
			// The whole parameter map is sent as one Base64 string of its UTF-8 JSON, not as form
			// fields.
			String param = Base64.encode(paramJson.getBytes("UTF-8"));
			LogUtil.info("发送报文:" + paramJson);
			byte[] resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), param);
			String returnStr = "";
			// A null response body is passed on as an empty string rather than failing here.
			if (null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				returnStr = new String(resByte, "UTF-8");
				LogUtil.info("HttpClient请求响应内容:" + returnStr);
			}
			return createHttpClientView(context, returnStr);
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！", e);
			throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
		}
	}
}
