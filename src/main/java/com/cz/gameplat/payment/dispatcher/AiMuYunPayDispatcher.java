/*
 * Acts as a Spring-registered dispatcher for a JSON-speaking gateway. Order and query parameters
 * are signed with md5WithQs and an "&key=" merchant-key suffix, and the order map is posted as a
 * JSON body. Gateway responses and callbacks are parsed into a TreeMap so that forEach walks the
 * keys in ascending order. Three methods each rebuild the "k=v&…key=secret" string, MD5-hash it as
 * UTF-8, uppercase it and compare it with the sign field. The order response yields code_url, the
 * callback yields a ThirdPartyCallBackResult, and the query response yields ReturnMessage codes 0,
 * 1 or 2.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.springframework.stereotype.Component;

@Component("aiMuYunPayDispatcher")
public class AiMuYunPayDispatcher extends AbstractThirdPartyDispatcher {
	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		// Parsing into a TreeMap makes the forEach below visit the keys in sorted order, as the
		// signing rule requires.
		Map<String,String> response = (Map<String, String>) JsonUtil.toObject(responseBody, TreeMap.class);

		// A status other than "0" throws with the gateway message before any signature work is
		// done.
		if (!StringUtils.equals(response.get("status"),"0")) {
			throw new Exception("错误信息:"+response.get("message"));
		}else {
			// 签名规则: 按参数名称字典升序排列，然后拼接  “参数名称=参数值” （参数值）的值为空不参与签名
			// 参数列表中出现的参数均为要和要签名的参数
			// e.g 	a=b&c=d&key=e123456
			// 参数中不包含 'sign'
			StringBuilder strSign = new StringBuilder();
			// Every included pair ends with "&", so "key=" attaches straight after the last pair
			// without an extra separator.
			response.forEach((k,v)->{
				if(!"sign".equals(k)&&StringUtils.isNotEmpty(v)){
					strSign.append(k).append("=")
							.append(v)
							.append("&");
				}
			});
			// sign字符串后 拼上 key=(商户密钥)，然后对字符串进行md5签名，md5签名后 生成的字母 要大写。拼成签名字符串。
			String sign = SecurityUtil.getMD5(strSign.append("key=")
					.append(context.getMerchantParameters().get("key"))
					.toString(), "UTF-8").toUpperCase();

			// The comparison is case-sensitive against the uppercased local digest; a missing sign
			// never matches.
			if (!StringUtils.equals(sign, response.get("sign"))) {
				throw new Exception("签名错误 ，[ " + response.get("sign") + " ]");
			}

		}
		// code_url is returned only after the status and signature checks have both passed.
		return response.get("code_url");
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
												  Map<String, String> callbackParameters, String requestBody) throws Exception {

		// Signature and fields are read from the JSON request body; the callbackParameters map is
		// not used.
		Map<String, Object> response = (Map<String, Object>) JsonUtil.toObject(requestBody, TreeMap.class);

		// 签名规则: 按参数名称字典升序排列，然后拼接  “参数名称=参数值” （参数值）的值为空不参与签名
		// 参数列表中出现的参数均为要和要签名的参数
		// e.g 	a=b&c=d&key=e123456
		// 参数中不包含 'sign'
		StringBuilder strSign = new StringBuilder();
		response.forEach((k,v)->{
			if(!"sign".equals(k)&&StringUtils.isNotEmpty((String) v)){
				strSign.append(k).append("=")
						.append(v)
						.append("&");
			}
		});
		// sign字符串后 拼上 key=(商户密钥)，然后对字符串进行md5签名，md5签名后 生成的字母 要大写。拼成签名字符串。
		String sign = SecurityUtil.getMD5(strSign.append("key=")
				.append(context.getMerchantParameters().get("key"))
				.toString(), "UTF-8").toUpperCase();

		if (!StringUtils.equals(sign, (String)response.get("sign"))) {
			throw new Exception("签名错误: ，[ " + response.get("sign") + " ]");
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// A result_code of "0" marks the payment successful, and the acknowledgement "success" is
		// returned either way.
		result.setSuccess(StringUtils.equals("0",(String)response.get("result_code")));
		result.setAmount(MoneyUtils.fromYuanStr((String) response.get("total_fee")));
		result.setTpOrderNo((String)response.get("orderid"));
		result.setAsyncResponse("success");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception{

		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				//订单回传地址
				.add("callback_url", context.getSyncCallbackUrl(),true)
				.add("charset", context.getCharset(),true)
				//商户号
				.add("merchantid", context.getMerchantParameters().get("merchantid"),true)
				.add("nonce_str", context.getOrderNo(),true)
				.add("notify_url", context.getAsyncCallbackUrl(),true)
				.add("pagename", "aiMuYun",true)
				.add("pagetype", "WAP",true)
				.add("pageurl", "https://www.showdoc.cc",true)
				.add("productname", context.getOrderName(),true)
				.add("service", StringUtils.isNotEmpty(context.getPayType())?context.getPayType():context.getBankCode(),true)
				.add("shoporderId",context.getOrderNo(),true)
				.add("signtype", "MD5",true)
				.add("totalamount", MoneyUtils.toYuanStr(context.getAmount()),true)
				.add("version", context.getVersion(),true);

		// The digest is taken before sign is added, so it covers the fields above plus the "&key="
		// suffix.
		return builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(), false).convertToMap();
	}

	@Override
	protected void setHttpPostParameters(HttpPost post, ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
		// Sends the whole parameter map, sign included, as a JSON string body encoded in the
		// context charset.
		post.setEntity(new StringEntity(JsonUtil.toJson(parameters),context.getCharset()));
	}

	@Override
	protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {

		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("merchantid", context.getMerchantParameters().get("merchantid"),true)
				//必须 发起支付的那个随机字符串
				.add("nonce_str", context.getOrderNo(), true)
				//必须 发起支付 的orderid
				.add("orderid", "", true)
				//必须 商户订单号
				.add("shoporderid", context.getOrderNo(), true);

		return builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), "&key=" + context.getMerchantParameters().get("key"), context.getCharset()).toUpperCase(),false).convertToMap();
	}

	@Override
	protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {

		Map<String, String> response = (Map<String, String>) JsonUtil.toObject(responseBody, TreeMap.class);

		// A status of "0" with state "1" is checked for a signature: a match gives 0 and a
		// mismatch is logged and gives 2. Any other state gives 1 with the state value as its
		// message, and a non-"0" status gives 2 with the gateway message.
		if("0".equals(response.get("status"))){
			if(StringUtils.equals(response.get("state"),"1")){
				// 签名规则: 按参数名称字典升序排列，然后拼接  “参数名称=参数值” （参数值）的值为空不参与签名
				// 参数列表中出现的参数均为要和要签名的参数
				// e.g 	a=b&c=d&key=e123456
				// 参数中不包含 'sign'
				StringBuilder strSign = new StringBuilder();
				response.forEach((k,v)->{
					if(!"sign".equals(k)&&StringUtils.isNotEmpty(v)){
						strSign.append(k).append("=")
								.append(v)
								.append("&");
					}
				});
				// sign字符串后 拼上 key=(商户密钥)，然后对字符串进行md5签名，md5签名后 生成的字母 要大写。拼成签名字符串。
				String sign = SecurityUtil.getMD5(strSign.append("key=")
						.append(context.getMerchantParameters().get("key"))
						.toString(), "UTF-8").toUpperCase();

				if (!StringUtils.equals(sign, response.get("sign"))) {
					LogUtil.info("签名错误 ，[ "+ sign + " != " +response.get("sign") + " ]");
					// Here a bad signature is returned as code 2 instead of being thrown, unlike
					// in getQrCodeData and asyncCallback.
					return new ReturnMessage(2,"签名错误");
				}

				return new ReturnMessage(0,"入款成功");
			}

			return new ReturnMessage(1, response.get("state"));
		}
		return new ReturnMessage(2,response.get("message"));
	}
}
