/*
 * Builds signed requests for a payment gateway that uses GB2312 and verifies the gateway's
 * notifications. Both directions call DispatcherUtils.md5WithQsKeyName with the merchant key under
 * the name key, then lowercase the digest. A request hashes every built parameter in the order the
 * parameters were added and then appends sign. A notification is checked against only mch_no,
 * pay_state and total_fee, and a mismatch throws before the result is filled.
 */
package com.cz.gameplat.payment.dispatcher;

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

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("dingXinPayDispatcher")
public class DingXinPayDispatcher extends AbstractThirdPartyDispatcher {

  // 支付字符集
  private static final String PAY_CHARSET = "GB2312";

  @SuppressWarnings("unchecked")
  @Override
  public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
      Map<String, String> callbackParameters, String resultData) throws Exception {

    // Only these three fields are signed. A field absent from the notification becomes a parameter
    // with a null value rather than being skipped.
    List<ThirdPartyParameter> signParameters = Stream
        .of("mch_no", "pay_state", "total_fee")
        .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true))
        .collect(Collectors.toList());

    // The three names are already in ascending order, so this sort leaves them as listed. It keeps
    // the order correct if more names are added.
    signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

    String sign = callbackParameters.get("sign");
    String verifySign =
        DispatcherUtils.md5WithQsKeyName(signParameters,
            context.getMerchantParameters().get("key"), "key", PAY_CHARSET).toLowerCase();
    // A missing sign is null and never equals the computed digest, so the notification is
    // rejected.
    if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
      throw new Exception("签名不一致,sign:" + sign);
    }

    ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
    // pay_state 0 means success. total_fee is read in yuan, matching toYuanStr on the way out, and
    // sys_no is kept as the gateway order number.
    result.setSuccess(StringUtils.equals("0", callbackParameters.get("pay_state")));
    result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("total_fee")));
    result.setTpOrderNo(callbackParameters.get("sys_no"));
    result.setAsyncResponse("ok");

    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected Map<String, String> generateDispatchParameters(
      ThirdPartyDispatchContext dispatchContext) throws Exception {
    String[] payTypes = dispatchContext.getPayType().split("_");
    // For a pay type containing bank, such as bank_x, service is the context's bank code.
    // Otherwise it is the segment before the first underscore, so wx_1 gives wx.
    ThirdPartyParameter.ThirdPartyParameterBuilder parameterBuilder =
        ThirdPartyParameter.ThirdPartyParameterBuilder.build()
            .add("mch_id", dispatchContext.getMerchantParameters().get("mch_id"), true)
            .add("service",
                StringUtils.contains(dispatchContext.getPayType(), "bank") ? dispatchContext.getBankCode() : payTypes[0], true)
            .add("total_fee", MoneyUtils.toYuanStr(dispatchContext.getAmount()), true)
            .add("mch_no", dispatchContext.getOrderNo(), true)
            .add("notify_url", dispatchContext.getAsyncCallbackUrl(), true)
            .add("return_url", dispatchContext.getSyncCallbackUrl(), false)
            .add("ip", dispatchContext.getUserIpAddress(), false);

    // No sort is applied here, so the digest covers the parameters in the order of the add calls
    // above.
    List<ThirdPartyParameter> signParameters = parameterBuilder.getParameters();

    String sign =
        DispatcherUtils.md5WithQsKeyName(signParameters,
            dispatchContext.getMerchantParameters().get("key"), "key", PAY_CHARSET).toLowerCase();


    // sign is appended after hashing so it stays out of the signed data.
    return parameterBuilder.add("sign", sign, false).convertToMap();
  }

}
