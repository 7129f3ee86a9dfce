/*
 * Sends whole-yuan payment requests to the HF gateway and checks its JSON notifications.
 * generateDispatchParameters refuses fractional amounts through dealMoney, then signs only
 * merchant_id, order_id and amount. It uses DispatcherUtils.md5WithQs with "&sign=" plus the
 * merchant's compKey appended. asyncCallback rebuilds the same signature from the notification
 * before reporting success.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("hfPayDispatcher")
public class HfPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        // 解析
        Map<String, Object> response = JsonUtil.toMapObject(requestBody);

        // 计算签名
        List<ThirdPartyParameter> signParameters = Stream.of("merchant_id", "order_id", "amount").map(k -> new ThirdPartyParameter(k, response.get(k).toString(), true)).collect(Collectors.toList());
        String sign = response.get("sign").toString();
        // This signature is not uppercased, so the comparison below ignores case.
        String verifySign = DispatcherUtils.md5WithQs(signParameters, "&sign=" + context.getMerchantParameters().get("compKey"), context.getCharset());
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            throw new Exception("签名错误");
        }

        String amount = response.get("amount").toString();
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A notification that passes the signature check is always reported as paid; no status
        // field is read.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(amount));
        // The third-party order number recorded is order_id, the same field the request fills with
        // the platform's order number.
        result.setTpOrderNo(response.get("order_id").toString());
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String money = this.dealMoney(context.getAmount());
        // Only the first three fields are flagged for signing; the URLs and pay_method are sent
        // but not covered by the signature.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("merchant_id", context.getMerchantParameters().get("merchant_id"), true)
                .add("order_id", context.getOrderNo(), true)
                .add("amount", money, true)
                .add("notify_url", context.getAsyncCallbackUrl(), false)
                .add("return_url", context.getSyncCallbackUrl(), false)
                .add("pay_method", context.getPayType(), false);
        return builder.add("sign", DispatcherUtils.md5WithQs(builder.getParameters(), "&sign=" + context.getMerchantParameters().get("compKey"), context.getCharset()), false).convertToMap();
    }

    /**
     * HF支付只支持整數金額
     */
    private static String dealMoney(Double amount) throws Exception {
        // 判斷金額是否是整數金額
        if (amount % 1 == 0) {
            int money = amount.intValue();
            return String.valueOf(money);
        } else {
            throw new BusinessException("不支持小数，请输入整数");
        }
    }
}
