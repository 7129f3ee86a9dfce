/*
 * Builds HMAC-signed payment and order-query requests for one gateway, verifies its notifications
 * and judges the XML reply to a query. Every signature comes from getSign. It concatenates
 * parameter values only, without names or separators, in the map's iteration order, and passes
 * that string with the merchant key to DigestUtil.hmacSign. Each caller therefore fixes the field
 * order, using LinkedHashMap for callbacks and replies. A query reply is accepted only after its
 * result code, payment status and hmac all pass.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DigestUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;

@Component("tianZePayDispatcher")
public class TianZePayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
            String requestBody) throws Exception {

        // remove both reads the received hmac and deletes it from the caller's map, so later
        // readers of callbackParameters no longer see it.
        String sign = callbackParameters.remove("hmac");
        // Insertion order is the signing order, since getSign concatenates values as it iterates;
        // a HashMap would scramble it.
        Map paramMap = new LinkedHashMap();
        Stream
                .of("p1_MerId", "r0_Cmd", "r1_Code", "r2_TrxId", "r3_Amt", "r4_Cur", "r5_Pid", "r6_Order", "r7_Uid", "r8_MP", "r9_BType")
                .forEach(k -> paramMap.put(k, callbackParameters.get(k)));

        if (!StringUtils.equals(sign, this.getSign(paramMap, context.getMerchantParameters().get("key")))) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // 1充值成功
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("r1_Code")));
        // 支付金额
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("r3_Amt")));

        // The gateway's transaction id r2_TrxId, not the merchant order r6_Order, is recorded as
        // the third-party order number.
        result.setTpOrderNo(callbackParameters.get("r2_TrxId"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    // 生成参数
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Values are signed in the order convertToMap yields them, and the empty p6_Pcat and
        // p7_Pdesc add nothing to the signed string. pd_FrpId takes the part of payType before the
        // first underscore: for "union_pc" the bank code is sent, for "wx_h5" the value "wx".
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("p0_Cmd", "Buy", true)
                .add("p1_MerId", context.getMerchantParameters().get("p1_MerId"), true)
                .add("p2_Order", context.getOrderNo(), true)
                .add("p3_Amt", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("p4_Cur", "CNY", true)
                .add("p5_Pid", context.getOrderName(), true)
                .add("p6_Pcat", "", true)
                .add("p7_Pdesc", "", true)
                .add("p8_Url", context.getAsyncCallbackUrl(), true)
                .add("p9_SAF", "0", true)
                .add("pa_MP", context.getOrderNo(), true)
                .add("pd_FrpId",
                        StringUtils.equals(context.getPayType().split("_")[0], "union") ? context.getBankCode() : context.getPayType()
                                .split("_")[0], true)
                .add("pr_NeedResponse", "1", true);

        // hmac is signed over the map built before it is added, so it never signs itself.
        return builder.add("hmac", this.getSign(builder.convertToMap(), context.getMerchantParameters().get("key")), false)
                .convertToMap();
    }

    private String getSign(Map map, String key) {
        // 拼接签名参数
        StringBuilder str = new StringBuilder();
        // Values only, with no names or separators; StringBuilder.append turns a null value into
        // the text "null".
        map.forEach((k, v) -> str.append(v));
        // 签名
        String sign = DigestUtil.hmacSign(str.toString(), key);
        return sign;
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext context) throws Exception {

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                // 业务类型(固定值)
                .add("p0_Cmd", "QueryOrdDetail", true)
                // 商户编号
                .add("p1_MerId", context.getMerchantParameters().get("p1_MerId"), true)
                //商家订单号
                .add("p2_Order", context.getOrderNo(), true);
        // A query signs just its three fields p0_Cmd, p1_MerId and p2_Order, concatenating their
        // values the same way.
        return builder.add("hmac", this.getSign(builder.convertToMap(), context.getMerchantParameters().get("key")), false)
                .convertToMap();
    }

    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // 禁止DOCTYPE，防止外部实体注入
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = reader.read(new StringReader(responseBody));
        Element response = doc.getRootElement();
        // Checks run in the order result code, payment status, then hmac. A failed code or status
        // returns before the signature is looked at, with code 2 or 1 respectively.
        if (!StringUtils.equals("1", response.elementText("r1_Code"))) {
            return new ReturnMessage(2, response.elementText("r1_Code"));
        }
        if (!StringUtils.equals("SUCCESS", response.elementText("rb_PayStatus"))) {
            return new ReturnMessage(1, "交易状态：" + response.elementText("rb_PayStatus"));
        }

        String sign = response.elementText("hmac");
        Map map = new LinkedHashMap();
        // The reply's hmac is compared against these ten elements in this fixed order, with the
        // merchant id read from the element named P1_MerId.
        Stream
                .of("r0_Cmd", "P1_MerId", "r1_Code", "r2_TrxId", "r3_Amt", "r4_Cur", "r5_Pid", "r6_Order", "r8_MP",
                        "rb_PayStatus")
                .forEach(k -> map.put(k, response.elementText(k)));

        if (!StringUtils.equals(sign, this.getSign(map, context.getMerchantParameters().get("key")))) {
            return new ReturnMessage(2, "签名错误");
        }

        // Reached only when all three checks pass.
        return new ReturnMessage(0, "入款成功");
    }
}
