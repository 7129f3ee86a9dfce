/*
 * Builds signed payment requests and verifies payment notifications for one gateway, signing
 * through DispatcherUtils.md5WithQs over name-sorted parameters with a "&key=" plus merchant key
 * suffix. Both directions sort names the same way, so one scheme produces the outgoing signature
 * and checks the incoming one. The signature travels in a field named key rather than sign.
 */
package com.cz.gameplat.payment.dispatcher;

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

import org.springframework.stereotype.Component;

@Component("maPayDispatcher")
public class MaPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext dispatchContext)
            throws Exception {

        ThirdPartyParameterBuilder signParameters = ThirdPartyParameterBuilder.build()
                .add("uid", dispatchContext.getMerchantParameters().get("uid"), true)
                .add("money", MoneyUtils.toYuanStr(dispatchContext.getAmount()), true)
                .add("pay_way", dispatchContext.getPayType(), true)
                .add("format", "2", true)
                .add("notify_url", dispatchContext.getAsyncCallbackUrl(), true)
                .add("return_url", dispatchContext.getSyncCallbackUrl(), true)
                .add("order_id", dispatchContext.getOrderNo(), true)
                .add("remark", dispatchContext.getOrderName(), true)
                .add("way_id", "0", true);

        //签名
        List<ThirdPartyParameter> signList = signParameters.getParameters();
        // Sorting uses String.compareTo, which is case-sensitive and lexicographic; these nine
        // names end up as format, money, notify_url, order_id, pay_way, remark, return_url, uid,
        // way_id.
        signList.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String sign = DispatcherUtils.md5WithQs(signList,
                "&key=" + dispatchContext.getMerchantParameters().get("key"),
                dispatchContext.getCharset());

        // The digest is added after signing under the name key, so the outgoing key field holds
        // the signature, not the merchant secret.
        signParameters.add("key", sign, false);
        return signParameters.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext callbackContext, Map<String,String> parameters, String body)
            throws Exception {
        // The ten notification fields are fetched by name; any absent field becomes a parameter
        // with a null value.
        List<ThirdPartyParameter> tparams = Stream
                .of(new String[] { "uid", "account_id", "orderno", "money", "product_id", "real_money", "goodsname", "remark", "order_id",
                        "pay_way" }).map(k -> new ThirdPartyParameter(k, parameters.get(k), true))
                .collect(Collectors.toList());
        //校验
        String sign = parameters.get("key");
        // Sorting by name makes the signed string independent of the order of the array above.
        tparams.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        String signLocal = DispatcherUtils.md5WithQs(tparams,
                "&key=" + callbackContext.getMerchantParameters().get("key"),
                callbackContext.getCharset());

        // Hex case is ignored; a missing key parameter is null, which equalsIgnoreCase treats as
        // unequal, so the callback throws.
        if (!signLocal.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Once the signature matches, the result is marked successful without any status field
        // being read; the amount comes from money in yuan and the gateway order number from
        // orderno.
        result.setSuccess(true);
        result.setAmount(MoneyUtils.fromYuanStr(parameters.get("money")));
        result.setTpOrderNo(parameters.get("orderno"));
        result.setAsyncResponse("success");
        return result;
    }
}
