/*
 * Builds the signed request for an outgoing payment on this channel and checks the signature of
 * its asynchronous notification. Both sides sign with concatAsQs, which joins name^value pairs
 * with &, then append "&key=" and the merchant key and take the upper-case MD5 through
 * SecurityUtil.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * XPAY
 */
@Component("xPay2Dispatcher")
public class XPay2Dispatcher extends AbstractThirdPartyDispatcher {
	/**
	 * Pay-type codes for which a bank code is added to the request.
	 */
	private static final String PAY_WANGYIN_WAP = "BANK_WAP";
	private static final String PAY_WANGYIN = "BANK";
  @Override
  protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
      throws Exception {
    String payType = context.getPayType();
    ThirdPartyParameter.ThirdPartyParameterBuilder builder =
        ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("pay_memberid", context.getMerchantParameters().get("pay_memberid"), true)
            .add("pay_orderid", context.getOrderNo(), true)
            .add("pay_amount", MoneyUtils.toYuanStr(context.getAmount()), true)
            .add(
                "pay_applydate",
                DateUtil.dateToStr(context.getOrderTime(), "yyyyMMddHHmmss"),
                true)
            .add("pay_channelCode", payType, true);
			// pay_bankcode is included, and therefore signed, only for the two bank pay types.
			if(PAY_WANGYIN_WAP.equals(payType) || PAY_WANGYIN.equals(payType)) {
				builder.add("pay_bankcode", context.getBankCode(), true);
			}
            builder.add("pay_notifyurl", context.getAsyncCallbackUrl(), true);
    // Parameters are signed in the order they were added, not sorted, so the add order above is
    // part of the signature.
    String sign=SecurityUtil.getMD5(concatAsQs(builder.getParameters(),true)+"&key="+context.getMerchantParameters().get("key"),context.getCharset()).toUpperCase();
    return
        builder.add(
            "pay_md5sign",
            sign,false
                )
            .convertToMap();
  }

  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody)
      throws Exception {
	// The notification is signed over exactly these five fields in this fixed order; any other
	// field it carries is not covered.
	List<ThirdPartyParameter> signParameters =
	          Stream.of("amount","datetime","memberid","orderid","returncode")
					  .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k).toString(), true))
					  .collect(Collectors.toList());

      String sign = callbackParameters.get("sign");
 	    String signMsg=SecurityUtil.getMD5(concatAsQs(signParameters,true)+"&key="+context.getMerchantParameters().get("key"),context.getCharset()).toUpperCase();
      if(!signMsg.equalsIgnoreCase(sign)){
      throw new Exception("签名错误");
    }
    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // Only returncode "2" counts as paid.
    result.setSuccess(StringUtils.equals("2", callbackParameters.get("returncode")));
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
    result.setTpOrderNo(callbackParameters.get("transaction_id"));
    result.setAsyncResponse("SUCCESS");
    return result;
  }

  private static String concatAsQs(List<ThirdPartyParameter> parameters, boolean ignoreEmpty)
{
      // Example: pay_memberid=10 and pay_orderid=A1 give pay_memberid^10&pay_orderid^A1; empty
      // values are skipped when ignoreEmpty is true, and parameters not flagged for signing are
      // always skipped.
      StringBuilder sb = new StringBuilder();
      parameters
          .stream()
          .filter(p -> p.isSignParameter() && (!ignoreEmpty || StringUtils.isNotEmpty(p.getValue())))
          .forEach(
              p ->
                  sb.append(p.getName())
                      .append("^")
                      .append(
                              p.getValue())
                      .append("&"));
      // Removes the trailing & left by the last appended pair.
      return sb.deleteCharAt(sb.lastIndexOf("&")).toString();
  }
}
