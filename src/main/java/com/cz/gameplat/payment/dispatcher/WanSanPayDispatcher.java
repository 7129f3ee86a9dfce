/*
 * Adapts one payment provider to the shared dispatcher flow. It builds a signed order request,
 * posts it as JSON, verifies the signed JSON reply and turns its content into either raw data or a
 * redirect page. It also verifies asynchronous payment notices. Every signature, outgoing or
 * incoming, is passed to DispatcherUtils.md5WithQsKeyName with the parameters sorted by name, the
 * merchant parameter "key" as the key and "key" as the key name. getSignParams prepares incoming
 * maps for that call and leaves out the sign field itself.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("wanSanPayDispatcher")
public class WanSanPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {

		// The callback map is copied into an Object-valued map so it can share getSignParams with
		// the JSON reply path; every field except sign and null values enters the signature.
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.putAll(callbackParameters);
		List<ThirdPartyParameter> signParameters = this.getSignParams(resultMap);
		//排序
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		String sign = callbackParameters.get("sign");
		// The computed sign is lowercased, but the check below ignores case, so the provider may
		// send either case; a mismatch aborts the callback with an exception before any result is
		// built.
		String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters,
				context.getMerchantParameters().get("key"), "key", context.getCharset()).toLowerCase();
		if(!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:"+sign);
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Payment counts as successful only when status equals SUCCESS, ignoring case.
		result.setSuccess(StringUtils.equalsIgnoreCase("SUCCESS", callbackParameters.get("status")));
		// 到账金额是否以实际到账金额为准???
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("total_fee")));
		// The async response is the literal SUCCESS whatever the status was.
		result.setAsyncResponse("SUCCESS");
		return result;
	}

	/**
	 * 重写生成三方下单的接口参数
	 */
	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// The pay type is split on underscores and only the first segment is sent as payment, e.g.
		// ALIPAY_WAP sends ALIPAY; a pay type without an underscore is sent whole.
		String[] payTypes = context.getPayType().split("_");
		// request_id is the order time in epoch milliseconds, total_fee is in cents, and the order
		// number doubles as title and description.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("request_id", String.valueOf(context.getOrderTime().getTime()), true)
				.add("merchant_no", context.getMerchantParameters().get("merchant_no"), true)
				.add("payment", payTypes[0], true)
				.add("total_fee", MoneyUtils.toCentStr(context.getAmount()), true)
				.add("order_ip", context.getUserIpAddress(), true)
				.add("out_order_number", context.getOrderNo(), true)
				.add("order_title", context.getOrderNo(), true)
				.add("order_desc", context.getOrderNo(), true)
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("return_url", context.getSyncCallbackUrl(), true);
		List<ThirdPartyParameter> signParameters = builder.getParameters();
		//排序
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		// The sign is computed over the sorted parameters first and only then added with its flag
		// false, so it is never part of its own input.
		String sign = DispatcherUtils.md5WithQsKeyName(signParameters,
				context.getMerchantParameters().get("key"), "key", context.getCharset()).toLowerCase();
		return builder.add("sign", sign, false).convertToMap();
	}

	/**
	 * 组装待签名的参数列表
	 */
	private List<ThirdPartyParameter> getSignParams(Map<String, Object> responseMap) {
		// Every non-null value is stringified and flagged for signing, while the entry named sign
		// is skipped; a map holding only sign gives an empty list.
		List<ThirdPartyParameter> signParameters = Lists.newArrayList();
		responseMap.forEach((k, v) -> {
			if (!StringUtils.equals("sign", k) && v != null) {
				signParameters.add(new ThirdPartyParameter(k, v.toString(), true));
			}
		});
		return signParameters;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
		// 验证状态码
		if (!StringUtils.equalsIgnoreCase("000000", resultMap.get("status").toString())) {
			throw new Exception(resultMap.get("msg").toString());
		}
		String sign = resultMap.get("sign").toString();
		// 组装待签名的参数列表
		List<ThirdPartyParameter> signParameters = this.getSignParams(resultMap);
		//排序
		signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
		// The reply is verified like a callback, over all fields but sign including status, msg
		// and content; this path uppercases the computed sign, but the comparison ignores case.
		String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters,
				context.getMerchantParameters().get("key"), "key", context.getCharset()).toUpperCase();
		if(!StringUtils.equalsIgnoreCase(sign, verifySign)) {
			throw new Exception("签名不一致,sign:"+sign+"=======verifySign:"+verifySign);
		}
		// json格式返回
		String qrCodeUrl = resultMap.get("content").toString();
		return qrCodeUrl;
	}

	@Override
	protected String createUrlHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		System.out.println(responseBody);
		StringBuilder sb = new StringBuilder();
		String qrCodeUrl = this.getQrCodeData(context, responseBody);
		// Content not starting with http is returned as is; a URL is wrapped in a minimal HTML
		// page whose script sends the browser to it, with the page charset taken from the context.
		if (!qrCodeUrl.startsWith("http")) {
			sb.append(this.getQrCodeData(context, responseBody));
		} else {
			sb.append("<html><head><meta charset=\"" + context.getCharset()
					+ "\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><title>正在跳转至支付页面...</title></head><body>");
			sb.append("<script>window.location.href = \"" + this.getQrCodeData(context, responseBody) + "\";</script>");
			sb.append("</body></html>");
		}
		return sb.toString();
	}

	@Override
	protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
			throws Exception {
		try {
			// Parameters go out as a JSON body; the reply bytes are decoded as UTF-8 regardless of
			// the context charset, and a null reply becomes an empty string.
			String paramJson = JSON.toJSONString(parameters);
			LogUtil.info("发送报文:"+paramJson);
			// 发送请求
			byte[] resByte = HttpsUtil.httpsPost(context.getDispatchUrl(), paramJson);
			// 获取请求响应内容
			String returnStr = "";
			if (null == resByte) {
				LogUtil.info("HttpClient请求响应内容为空");
			} else {
				returnStr = new String(resByte, "UTF-8");
				LogUtil.info("HttpClient请求响应内容:" + returnStr);
			}

			// Hands the decoded reply to the createHttpClientView overload that takes a String.
			return createHttpClientView(context, returnStr);

		} catch (Exception e) {
			// Any failure, including one from the delegated call, is logged and rethrown as a
			// BusinessException carrying the original message.
			LogUtil.error("HttpClient失败！",e);
			throw new BusinessException("第三方回复：" + e.getMessage() + ",请与第三方联系");
		}
	}

}
