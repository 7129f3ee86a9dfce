/*
 * Integrates a card-style payment channel that exchanges MD5-signed fields with the provider.
 * generateDispatchParameters and getQueryParameters each build their fields through the
 * ThirdPartyParameter builder and add a P_PostKey digest over the merchant P_UserID, order number,
 * yuan amount, pay type and merchant key. asyncCallback rebuilds the provider's digest from the
 * callback fields and rejects a mismatch before reporting the result. handleHttpClientView parses
 * an ampersand-separated reply, checks its digest and maps P_flag and P_status onto a
 * ReturnMessage code. Every digest is produced by encryption and compared with signMatches.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("ruYiPayDispatcher")
public class RuYiPayDispatcher extends AbstractThirdPartyDispatcher {
	
	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
		// 无效的参数,扔掉！
		if (!StringUtils.equals("0", callbackParameters.get("P_ErrCode"))) {
			// The provider's P_ErrMsg becomes the exception message, so a callback with a non-zero
			// code never reaches the signature check.
			throw new Exception(callbackParameters.get("P_ErrMsg"));
		}
		/*
		 * MD5(商户ID｜订单ID|充值卡号|充值卡密码|充值面值(元) |支付渠道 |订单实际到帐金额[户金额｜余额](元)| 错误代码(0成功，其他失败) |密钥)
		 */
		String P_PostKey = callbackParameters.get("P_PostKey");
		StringBuffer postKey = new StringBuffer();
		// The user ID comes from the merchant configuration, not from the callback, so a callback
		// signed for another merchant gives a different digest; an absent callback field is
		// appended by StringBuffer as the text null.
		postKey.append(context.getMerchantParameters().get("P_UserID")).append("|")
				.append(callbackParameters.get("P_OrderId")).append("|").append(callbackParameters.get("P_CardId"))
				.append("|").append(callbackParameters.get("P_CardPass")).append("|")
				.append(callbackParameters.get("P_FaceValue")).append("|")
				.append(callbackParameters.get("P_ChannelId")).append("|")
				.append(callbackParameters.get("P_PayMoney")).append("|")
				.append(callbackParameters.get("P_ErrCode")).append("|").append(context.getMerchantParameters().get("key"));
		String sign = encryption(postKey.toString());
		// signMatches treats a null on either side as a mismatch, so a callback without P_PostKey
		// is rejected; the comparison is byte for byte, and encryption yields lowercase hex, so
		// case matters.
		if (!signMatches(sign, P_PostKey)) {
			throw new Exception("签名错误");
		}
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only P_ErrCode 0 gets past the first check, so success is true whenever this line runs.
		result.setSuccess(StringUtils.equals("0", callbackParameters.get("P_ErrCode")));
		// The credited amount is the face value P_FaceValue in yuan, not P_PayMoney.
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("P_FaceValue")));
		result.setTpOrderNo(callbackParameters.get("P_OrderId"));
		result.setErrorMessage(callbackParameters.get("P_ErrMsg"));
		// Returned to the provider as the acknowledgement of a processed callback.
		result.setAsyncResponse("ErrCode=0");
		return result;
	}

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
		//MD5(用户ID|商家订单号|卡号|卡密|卡面值|支付通道|密钥)
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("P_UserID", context.getMerchantParameters().get("P_UserID"), true)
				.add("P_OrderID", context.getOrderNo(), true)
				.add("P_Card_ID", "", false)
				.add("P_CardPass","",false)
				.add("P_FaceValue", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("P_ChannelID", context.getPayType(), true)
				.add("P_Subject", context.getOrderName(), false)
				.add("P_Price", MoneyUtils.toYuanStr(context.getAmount()), false)
				.add("P_Quantity", "1", false)
				.add("P_Description", context.getBankCode(), false)
				.add("P_Notic", context.getOrderName(),false)
				.add("P_ISsmart", "0", false)
				.add("P_Result_URL", context.getAsyncCallbackUrl(), false)
				.add("P_Notify_URL", context.getSyncCallbackUrl(), false);
		StringBuffer postKey = new StringBuffer();
		// For user 100, order A1, pay type 2 and key K the signed string is 100|A1|||<yuan
		// amount>|2|K; the two empty slots stand for the card number and password, which are also
		// sent empty as P_Card_ID and P_CardPass.
		postKey.append(context.getMerchantParameters().get("P_UserID")).append("|")
				.append(context.getOrderNo()).append("|").append("").append("|").append("")
				.append("|").append(MoneyUtils.toYuanStr(context.getAmount())).append("|")
				.append(context.getPayType()).append("|").append(context.getMerchantParameters().get("key"));
	    // P_PostKey is added only after the string is hashed, so it never signs itself.
	    builder.add("P_PostKey", encryption(postKey.toString()), true);
		return builder.convertToMap();
	}
	
	@Override
	protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {
		ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
				.add("P_UserID", context.getMerchantParameters().get("P_UserID"), true)
				.add("P_OrderID", context.getOrderNo(), true)
				.add("P_Card_ID", "", false)
				.add("P_FaceValue", MoneyUtils.toYuanStr(context.getAmount()), true)
				.add("P_ChannelID", context.getPayType(), true);
		StringBuffer postKey = new StringBuffer();
		// Unlike the dispatch digest there is one empty slot here, for the card number, so with
		// user 100, order A1, pay type 2 and key K the string is 100|A1||<yuan amount>|2|K.
		postKey.append(context.getMerchantParameters().get("P_UserID")).append("|")
				.append(context.getOrderNo()).append("|").append("").append("|")
				.append(MoneyUtils.toYuanStr(context.getAmount())).append("|").append(context.getPayType()).append("|")
				.append(context.getMerchantParameters().get("key"));
	    builder.add("P_PostKey", encryption(postKey.toString()), true);
		return builder.convertToMap();
	}

	@Override
	protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
		System.err.println(responseBody);
		// The reply is split on & into key=value pairs; split with limit 2 keeps any further =
		// signs inside the value.
		String[] responses = responseBody.split("&");
		Map<String,String> resultMap = new HashMap<>();
		Stream.of(responses).forEach(item ->{
			String[] items = item.split("=", 2);
			resultMap.put(items[0], items[1]);
		});
		String P_PostKey = resultMap.get("P_PostKey");
		StringBuffer postKey = new StringBuffer();
		// This digest uses a different layout from the pipe-joined ones: each value follows its
		// own label with no separator, as in P_UserId=100P_OrderId=A1..., and the merchant key
		// comes after the literal P_PostKey=; the labels are hashed, so their exact spelling and
		// case must stay as written.
		postKey.append("P_UserId=").append(resultMap.get("P_UserID"))
				.append("P_OrderId=").append(resultMap.get("P_OrderID")).append("P_ChannelId=")
				.append(resultMap.get("P_ChannelID")).append("P_CardId=").append(resultMap.get("P_CardID"))
				.append("P_payMoney=").append(resultMap.get("P_PayMoney")).append("P_flag=")
				.append(resultMap.get("P_flag")).append("P_status=").append(resultMap.get("P_status"))
				.append("P_PostKey=").append(context.getMerchantParameters().get("key"));
		String sign = encryption(postKey.toString());
		// A bad signature returns code 2, the same code as a pending or unknown order, not the
		// failure code 1.
		if(!signMatches(sign, P_PostKey)) {
			return new ReturnMessage(2, "签名错误");
		}
		// Mapping: flag 0 with status 0 is pending (2), flag 1 with status 0 is failed (1), flag 1
		// with status 1 is paid (0); any other combination, including absent fields, falls through
		// to unknown with code 2.
		if (StringUtils.equals("0", resultMap.get("P_flag")) && StringUtils.equals("0", resultMap.get("P_status"))) {
			return new ReturnMessage(2, "订单处理中");
		}
		if (StringUtils.equals("1", resultMap.get("P_flag")) && StringUtils.equals("0", resultMap.get("P_status"))) {
			return new ReturnMessage(1, "支付失败");
		}
		if (StringUtils.equals("1", resultMap.get("P_flag")) && StringUtils.equals("1", resultMap.get("P_status"))) {
			return new ReturnMessage(0, "支付成功");
		}
		return new ReturnMessage(2, "订单状态未知");
	}

	/**
	 * Compares two signatures with MessageDigest.isEqual over their UTF-8 bytes; a null on either
	 * side counts as a mismatch.
	 */
	private static boolean signMatches(String expected, String actual) {
		return expected != null && actual != null && MessageDigest.isEqual(
				expected.getBytes(StandardCharsets.UTF_8), actual.getBytes(StandardCharsets.UTF_8));
	}
	
	/**
	 *    # 功能：数据加密
	 */
	public  static String encryption(String plainText){
		String re_md5 = new String();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Java bytes are signed, so negatives are shifted by 256 into 0..255 and values
				// below 16 get a leading zero, giving two lowercase hex digits per byte: byte -1
				// becomes 255 and ff, byte 10 becomes 0a, so an MD5 digest gives 32 characters.
				i = b[offset];
				if(i<0){
					i+=256;
				}
				if(i<16){
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			re_md5 = buf.toString();
		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}
		return re_md5;
	}
	
}
