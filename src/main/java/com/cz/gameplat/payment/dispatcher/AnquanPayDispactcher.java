/*
 * Builds the signed pay request for the Anquan channel, checks its JSON QR-code reply and its
 * asynchronous notification, and builds a signed order query. The request and the query both sign
 * through buildSign. buildSign takes an MD5 over the parameters added so far, joined as a query
 * string, with "&key=" and the merchant key appended. Both checking paths rebuild that parameter
 * list with getSignParams, which drops only "sign". Amounts go out and come back as cent strings.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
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
import org.springframework.stereotype.Component;

/**
 * @Description 安全支付游戏平台接口
 */
@Component("anquanPayDispactcher")
public class AnquanPayDispactcher extends AbstractThirdPartyDispatcher {
	/**
	 * 商品详情
	 */
	private static final String BODY_CONTENT = "order_content";

	/**
	 * 网银代码
	 */
	private static final String BANK_CODE = "80003";

	/**
	 * Serves twice: as the ret_code a QR reply must carry, and as the text sent back to
	 * acknowledge every verified notification.
	 */
	private static final String IS_SUCCESS = "SUCCESS";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String payType = context.getPayType();
        // Only the nine fields below exist when the sign is computed, in this insertion order;
        // bank_code or type is added after signing and so lies outside the signature.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("app_id", context.getMerchantParameters().get("app_id"), true)
                .add("body", BODY_CONTENT, true)
                .add("create_time", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
                .add("notify_url", context.getAsyncCallbackUrl(), true)
                .add("out_trade_no", context.getOrderNo(), true)
                .add("pay_type", context.getPayType(), true)
                .add("return_url", context.getSyncCallbackUrl(), true)
                .add("subject", "商品-" + context.getOrderNo(), true)
                .add("total_amount", MoneyUtils.toCentStr(context.getAmount()), true);

        // 签名持参表单提交
        builder.add("sign", buildSign(builder.getParameters(), context), false);

        // A pay type equal to BANK_CODE sends the chosen bank code. Any other pay type gets a scan
        // page, where view type 1 maps to "2" and every other view type maps to "3".
        if (StringUtils.equals(BANK_CODE, payType)) {
            // 特殊参数
            builder.add("bank_code", context.getBankCode(), false);
        } else {
            // 扫码界面参数
            builder.add("type", context.getViewType() == 1 ? "2" : "3", false);
        }

        return builder.convertToMap();
    }

    @Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
		// The received sign is lowercased before comparison; a notification with no "sign" entry
		// fails here with a NullPointerException.
		String sign = callbackParameters.get("sign").toLowerCase();
		// 参数按键排序
		Map<String, String> respMap = new TreeMap<>();
		// Copying into a TreeMap orders the keys alphabetically, so getSignParams yields app_id
		// before total_amount without a separate sort.
		respMap.putAll(callbackParameters);
		boolean verifyResult = DispatcherUtils.verifyMd5WithQs(getSignParams(respMap),
				"&key=" + context.getMerchantParameters().get("key"), context.getCharset(), sign, false);
        if (!verifyResult) {
        	throw new Exception("签名错误");
		}
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only trade_status "1" counts as paid, and total_amount is read back as a cent string.
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("trade_status")));
		result.setAmount(MoneyUtils.fromCentStr(callbackParameters.get("total_amount")));
		result.setTpOrderNo(callbackParameters.get("out_trade_no"));
        // The acknowledgement is SUCCESS even for an unpaid trade; only a bad signature throws
        // instead.
        result.setAsyncResponse(IS_SUCCESS);
        return result;
	}

	@Override
	protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		Map<String, String> response = JsonUtil.toMapObject(responseBody);
		// Any ret_code other than SUCCESS aborts before the signature check, with the provider's
		// ret_msg as the message.
		if (!StringUtils.equals(IS_SUCCESS, response.get("ret_code"))) {
			throw new Exception(response.get("ret_msg"));
		}

		// 验签
		String sign = response.get("sign");
		// Unlike the notification path, the reply map is not re-sorted and the sign is passed
		// exactly as received, so the parameter order is that of the map JsonUtil returns.
		boolean verifyResult = DispatcherUtils.verifyMd5WithQs(getSignParams(response),
				 "&key=" + context.getMerchantParameters().get("key"), context.getCharset(), sign);
		if (!verifyResult) {
			throw new Exception("签名错误");
		}

		return response.get("code_ur");
	}

	/**
	 * Turns every entry except "sign" into a signed parameter, in the map's own iteration order;
	 * empty values are kept.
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
	protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("app_id", context.getMerchantParameters().get("app_id"), true)
            .add("create_time", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"), true)
            .add("sn", context.getOrderNo(), true);
		// The query signs app_id, create_time and sn, with sn carrying the local order number; the
		// sign itself is added afterwards.
		return builder.add("sign", buildSign(builder.getParameters(), context), false).convertToMap();
	}

	/**
	 * Shared by dispatch and query, so a change to the key suffix or to the charset changes both
	 * signatures.
	 */
	private String buildSign(List<ThirdPartyParameter> partyParameters, ThirdPartyDispatchContext context) throws Exception {
		return DispatcherUtils.md5WithQs(partyParameters,
			"&key=" + context.getMerchantParameters().get("key"), context.getCharset());
	}
}
