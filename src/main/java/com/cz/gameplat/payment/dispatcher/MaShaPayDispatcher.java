/*
 * Handles one gateway whose requests and notifications are signed through DispatcherUtils with
 * name-sorted parameters and a "&key=" merchant-key suffix, and whose order reply is JSON. The
 * order is assembled and signed first, its JSON reply then yields the payload, and each
 * notification is verified before status, amount and gateway order number are reported.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.DateUtil;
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

@Component("maShaPayDispatcher")
public class MaShaPayDispatcher extends AbstractThirdPartyDispatcher {
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext dispatchContext)
            throws Exception {

        // The amount goes out in yuan. pay_code is the pay type before its first underscore, so
        // abc_1 sends abc. request_time is the order time in the yyyy-MM-dd HH:mm:ss pattern, and
        // remark repeats the order name.
        ThirdPartyParameterBuilder signParameters = ThirdPartyParameterBuilder.build()
                .add("merchant_no", dispatchContext.getMerchantParameters().get("merchant_no"), true)
                .add("amount", MoneyUtils.toYuanStr(dispatchContext.getAmount()), true)
                .add("currency", "156", true)
                .add("order_no", dispatchContext.getOrderNo(), true)
                .add("pay_code", dispatchContext.getPayType().split("_")[0], true)
                .add("pay_ip", dispatchContext.getUserIpAddress(), true)
                .add("request_time", DateUtil.dateToStr(dispatchContext.getOrderTime(),"yyyy-MM-dd HH:mm:ss"), true)
                .add("product_name", dispatchContext.getOrderName(), true)
                .add("return_url", dispatchContext.getSyncCallbackUrl(), true)
                .add("notify_url", dispatchContext.getAsyncCallbackUrl(), true)
                .add("remark", dispatchContext.getOrderName(), true);

        List<ThirdPartyParameter> tparams = signParameters.getParameters();
        // Names are sorted with case-sensitive String.compareTo before signing, so the add order
        // above does not affect the digest.
        tparams.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        //签名
        String sign = DispatcherUtils.md5WithQs(tparams,
                "&key=" +dispatchContext.getMerchantParameters().get("key"),
                dispatchContext.getCharset());
        // sign is appended only after the digest is computed, so it is not part of its own input.
        signParameters.add("sign", sign, false);
        return signParameters.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext dispatchContext, String resultStr) throws Exception {
        // Any resp_code other than the exact string 0000, including a missing one, throws with
        // resp_msg as the message; otherwise the data field is returned as-is, or null if it is
        // absent.
        JSONObject json = JSON.parseObject(resultStr);
        if (!"0000".equals(json.getString("resp_code"))) {
            throw new Exception(json.getString("resp_msg"));
        }
        return json.getString("data");
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext callbackContext, Map<String,String> parameters, String body)
            throws Exception {
        String sign = parameters.get("sign");
        // All eleven notification fields are signed, including pay_amount and complete_time, which
        // the result does not use; an absent field enters the list with a null value.
        List<ThirdPartyParameter> tparams = Stream.of(new String[] {
                "merchant_no",
                "pay_code",
                "order_no",
                "product_name",
                "order_amount",
                "pay_amount",
                "currency",
                "ord_status",
                "complete_time",
                "payment_trx_no",
                "remark"
        }).map(k -> new ThirdPartyParameter(k, parameters.get(k), true))
                .collect(Collectors.toList());
        tparams.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));


        // The recomputed digest is compared with the received sign inside verifyMd5WithQs; a false
        // result aborts with an exception instead of returning an unsuccessful result.
        if (!DispatcherUtils.verifyMd5WithQs(tparams,
                "&key=" + callbackContext.getMerchantParameters().get("key"),
                callbackContext.getCharset(),
                sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only an ord_status of exactly SUCCESS counts as paid; the amount is taken from
        // order_amount, not pay_amount, read as yuan, and the acknowledgement text is uppercase
        // SUCCESS.
        result.setSuccess(StringUtils.equals("SUCCESS", parameters.get("ord_status")));
        result.setAmount(MoneyUtils.fromYuanStr(parameters.get("order_amount")));
        result.setTpOrderNo(parameters.get("payment_trx_no"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }
}
