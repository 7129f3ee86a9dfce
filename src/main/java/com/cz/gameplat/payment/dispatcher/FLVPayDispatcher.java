/*
 * Builds signed payment requests and checks signed notifications for a gateway that signs with
 * DispatcherUtils.md5WithQs and the merchant key. generateDispatchParameters adds a random
 * 32-character nonce and a Unix time in seconds, so each request hash differs. getQrCodeData pulls
 * the payment URL from the JSON reply. asyncCallback checks the hash over ten fixed notification
 * fields before it reports the status and amount.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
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

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("fLVPayDispatcher")
public class FLVPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String callbackData) throws Exception {

		String md5info = callbackParameters.get("hash");

		// No sort follows, so the names are kept in alphabetical order by hand; a new field must
		// go in at its sorted position.
		List<ThirdPartyParameter> signParameters = Stream.of("appid", "nonce_str", "open_order_id", "order_date",
				"plugins", "status", "time", "total_fee", "trade_order_id", "transaction_id")
				.map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());

		// Unlike request signing, the charset here is fixed to UTF-8 instead of being taken from
		// the context.
		String localSign = DispatcherUtils.md5WithQs(signParameters,
				context.getMerchantParameters().get("key"), "UTF-8");
		if (!StringUtils.equalsIgnoreCase(md5info, localSign)) {
			throw new Exception("签名错误:" + md5info);
		}

		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only the status OD counts as paid.
		result.setSuccess(StringUtils.equals("OD", callbackParameters.get("status")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
		result.setErrorMessage(callbackParameters.get("transaction_id"));
		result.setAsyncResponse("success");

		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		// These fields are added already in name order, because the builder's list is signed as it
		// is, without a sort. The order number is sent twice, once as plugins and once as
		// trade_order_id.
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("appid", context.getMerchantParameters().get("appid"), true)
				.add("lang", "zh-cn", true)
				.add("nonce_str", StringUtil.randomStr(32), true)
				.add("notify_url", context.getAsyncCallbackUrl(), true)
				.add("payment", context.getPayType(), true)
				.add("plugins", context.getOrderNo(), true)
				.add("return_url", context.getSyncCallbackUrl(), true)
				.add("time", (System.currentTimeMillis() / 1000) + "", true)
				.add("title", context.getName(), true)
				.add("total_fee", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("trade_order_id", context.getOrderNo(), true).add("version", context.getVersion(), true);

		String md5Sign = DispatcherUtils.md5WithQs(builder.getParameters(),
				context.getMerchantParameters().get("key"), context.getCharset());

		// The hash is added with the flag false after signing, so it is left out of its own
		// digest.
		return builder.add("hash", md5Sign, false).convertToMap();
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String resultStr) throws Exception {
		LogUtil.info("FLV请求返回信息：" + resultStr);
		net.sf.json.JSONObject resultJsonObj = net.sf.json.JSONObject.fromObject(resultStr);

		String status = resultJsonObj.getString("errcode");
		// Any errcode other than "0" means no payment URL came back.
		if (!"0".equals(status))
			throw new Exception("同步返回，获取二维码失败！");

		return resultJsonObj.getString("url");
	}

	public static void main(String[] args) {
		String s = "{transaction_id=9924, order_date=2018-10-31 16:42:29, nonce_str=7453106958, plugins=20181031164227433196, total_fee=1.00, appid=1000016, trade_order_id=20181031164227433196, open_order_id=9924, time=1540975386, hash=ff2017722d1ac326c75be74684c4a926, status=OD}";
	}

}
