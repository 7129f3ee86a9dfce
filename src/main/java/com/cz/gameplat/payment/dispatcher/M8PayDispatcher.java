/*
 * Signs outgoing orders and order-detail queries for one payment gateway, and verifies its payment
 * notifications and XML query replies, all through one getSign helper. getSign joins field values
 * in map order and passes them, with the merchant "key" parameter, to DigestUtil.hmacSign.
 * Outgoing parameter sets are signed first and then carry the signature as hmac. Incoming data is
 * checked by rebuilding the signed string from a fixed list of field names. The class is a Spring
 * component overriding hooks of AbstractThirdPartyDispatcher.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.gameplat.payment.dispatcher.util.DigestUtil;
import com.cz.gameplat.payment.entity.ReturnMessage;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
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

/**
 *
 * 名称：m8 <br>
 *
 */
@Component("m8PayDispatcher")
public class M8PayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext callbackContext, Map<String,String> parameters, String body)
            throws Exception {
        // remove both reads the received signature and deletes hmac from the caller's parameter
        // map, so later readers of that map no longer see it.
        String sign = parameters.remove("hmac");
        // A LinkedHashMap keeps the insertion order of the keys below, which is the order getSign
        // concatenates their values in. A key absent from the notification maps to null, which
        // StringBuilder appends as the text null.
        Map map = new LinkedHashMap();
        Stream.of(new String[] { "p1_MerId", "r0_Cmd", "r1_Code", "r2_TrxId", "r3_Amt", "r4_Cur", "r5_Pid", "r6_Order", "r7_Uid", "r8_MP", "r9_BType" })
                .forEach(k -> map.put(k, parameters.get(k)));

        // The comparison is exact and case-sensitive; a missing hmac is null, never equals the
        // computed signature, and so aborts the callback with an exception.
        if (!StringUtils.equals(sign, getSign(map, callbackContext.getMerchantParameters().get("key")))) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Only an r1_Code of exactly "1" counts as paid; any other value still returns a result,
        // marked unsuccessful.
        result.setSuccess(StringUtils.equals("1", parameters.get("r1_Code")));
        // r3_Amt is read as a yuan string, the same unit p3_Amt is sent in by
        // generateDispatchParameters.
        result.setAmount(MoneyUtils.fromYuanStr(parameters.get("r3_Amt")));
        result.setTpOrderNo(parameters.get("r2_TrxId"));
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext dispatchContext)
            throws Exception {

        // The add order fixes the signed string, because getSign concatenates values in
        // convertToMap's iteration order; the empty p6_Pcat and p7_Pdesc still hold their places.
        // pd_FrpId is the pay type before its first underscore, except that a prefix of union is
        // replaced by the context's bank code: union_x sends the bank code, abc_x sends abc.
        ThirdPartyParameterBuilder signParameters = ThirdPartyParameterBuilder.build()
                .add("p0_Cmd", "Buy", true)
                .add("p1_MerId", dispatchContext.getMerchantParameters().get("p1_MerId"), true)
                .add("p2_Order", dispatchContext.getOrderNo(), true)
                .add("p3_Amt", MoneyUtils.toYuanStr(dispatchContext.getAmount()), true)
                .add("p4_Cur", "CNY", true)
                .add("p5_Pid", dispatchContext.getOrderName(), true)
                .add("p6_Pcat", "", true)
                .add("p7_Pdesc", "", true)
                .add("p8_Url", dispatchContext.getAsyncCallbackUrl(), true)
                .add("p9_SAF", "0", true)
                .add("pa_MP", dispatchContext.getOrderNo(), true)
                .add("pd_FrpId", StringUtils.equals(dispatchContext.getPayType().split("_")[0], "union") ? dispatchContext
                        .getBankCode() : dispatchContext.getPayType().split("_")[0], true)
                .add("pr_NeedResponse", "1", true);

        //签名

        String sign = getSign(signParameters.convertToMap(), dispatchContext.getMerchantParameters().get("key"));

        // The signature is computed before hmac is added, so it covers only the earlier fields.
        signParameters.add("hmac", sign, false);
        return signParameters.convertToMap();
    }

    /**
     * Appends each value with no separator and no key names, in whatever order the map iterates;
     * for values Buy, 1001 and A1 the signing input is Buy1001A1. Callers must therefore pass an
     * order-preserving map.
     */
    private String getSign(Map map, String key) {
        StringBuilder str = new StringBuilder();
        map.forEach((k, v) -> {
            str.append(v);
        });

        return DigestUtil.hmacSign(str.toString(), key);
    }

    @Override
    protected Map<String, String> getQueryParameters(ThirdPartyDispatchContext dispatchContext) throws Exception {

        // A query carries only the command, merchant id and order number, signed the same way as a
        // dispatch.
        ThirdPartyParameterBuilder signParameters = ThirdPartyParameterBuilder.build()
                .add("p0_Cmd", "QueryOrdDetail", true)
                .add("p1_MerId", dispatchContext.getMerchantParameters().get("p1_MerId"), true)
                .add("p2_Order", dispatchContext.getOrderNo(), true);

        //签名

        String sign = getSign(signParameters.convertToMap(), dispatchContext.getMerchantParameters().get("key"));

        signParameters.add("hmac", sign, false);
        return signParameters.convertToMap();
    }

    /**
     * Maps the XML reply to a ReturnMessage: an r1_Code other than "1" gives status 2 with that
     * code as message, a pay status other than SUCCESS gives 1, a signature mismatch gives 2, and
     * only a verified SUCCESS gives 0.
     */
    @Override
    protected ReturnMessage handleHttpClientView(ThirdPartyDispatchContext dispatchContext, String resultStr) throws Exception {
        // DOCTYPE declarations are rejected to keep external entities out
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // A malformed reply, or one containing a DOCTYPE, makes read throw, and the exception
        // propagates out of this method.
        Document doc = reader.read(new StringReader(resultStr));
        Element element = doc.getRootElement();
        if (!StringUtils.equals("1", element.elementText("r1_Code"))) {
            return new ReturnMessage(2, element.elementText("r1_Code"));
        }

        // The pay status is checked before the signature, so a non-SUCCESS reply returns status 1
        // without its hmac being verified.
        if (!StringUtils.equals("SUCCESS", element.elementText("rb_PayStatus"))) {
            return new ReturnMessage(1, "交易状态：" + element.elementText("rb_PayStatus"));
        }
        //校验
        String sign = element.elementText("hmac");
        // The reply signature covers these ten fields in this fixed order; elementText returns
        // null for an absent child, which getSign then appends as null.
        Map map = new LinkedHashMap();
        Stream.of(new String[] { "r0_Cmd", "P1_MerId", "r1_Code", "r2_TrxId", "r3_Amt", "r4_Cur", "r5_Pid", "r6_Order", "r8_MP", "rb_PayStatus" })
                .forEach(k -> map.put(k, element.elementText(k)));

        if (!StringUtils.equals(sign, getSign(map, dispatchContext.getMerchantParameters().get("key")))) {
            return new ReturnMessage(2, "签名错误");
        }
        return new ReturnMessage(0, "入款成功");
    }
}
