/*
 * Talks to one gateway using hand-built MD5 signature strings and an XML reply.
 * generateDispatchParameters fills a map of order fields, joins them as key=value pairs in a fixed
 * order, appends the merchant MD5KEY and stores the upper-cased MD5 as signMsg. getQrCodeData
 * parses the XML reply and returns codeUrl. asyncCallback rebuilds the notification's signature
 * string in its own fixed order and compares it with signMsg. No signature here comes from
 * iterating a map, so the field order lives only in the two StringBuilder chains.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.DateUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;

@Component("newSyPayDispatcher")
public class NewSyPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // A HashMap is enough because the signature string below is built by explicit keys, not by
        // iterating the map.
        Map<String, String> paramMap = new HashMap<>();
        // apiName carries the pay type, which also decides below whether bankCode or customerIP is
        // sent.
        paramMap.put("apiName", context.getPayType());
        paramMap.put("apiVersion", context.getVersion());
        paramMap.put("platformID", context.getMerchantParameters().get("platformID"));
        paramMap.put("merchNo", context.getMerchantParameters().get("merchNo"));
        paramMap.put("orderNo", context.getOrderNo());
        // tradeDate holds only the day part (yyyyMMdd) of the order time.
        paramMap.put("tradeDate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMdd"));
        paramMap.put("amt", MoneyUtils.toYuanStr(context.getAmount()));
        paramMap.put("merchUrl", context.getAsyncCallbackUrl());
        // merchParam is the constant "abcd"; it is part of the signed string here, and the
        // callback's signature string also includes a merchParam field.
        paramMap.put("merchParam", "abcd");
        paramMap.put("tradeSummary", context.getOrderNo());

        // B2C web pay sends bankCode; every other pay type sends the user's IP as customerIP.
        if ("WEB_PAY_B2C".equals(context.getPayType())) {
            paramMap.put("bankCode", context.getBankCode());
        } else {
            paramMap.put("customerIP", context.getUserIpAddress());
        }

        //生成签名
        StringBuilder strSign = new StringBuilder();
        // The order is fixed and not alphabetical; reordering these appends changes the digest.
        strSign.append("apiName").append("=").append(paramMap.get("apiName")).append("&")
                .append("apiVersion").append("=").append(paramMap.get("apiVersion")).append("&")
                .append("platformID").append("=").append(paramMap.get("platformID")).append("&")
                .append("merchNo").append("=").append(paramMap.get("merchNo")).append("&")
                .append("orderNo").append("=").append(paramMap.get("orderNo")).append("&")
                .append("tradeDate").append("=").append(paramMap.get("tradeDate")).append("&")
                .append("amt").append("=").append(paramMap.get("amt")).append("&")
                .append("merchUrl").append("=").append(paramMap.get("merchUrl")).append("&")
                .append("merchParam").append("=").append(paramMap.get("merchParam")).append("&")
                .append("tradeSummary").append("=").append(paramMap.get("tradeSummary"));

        // customerIP is signed only in the case where it was put in the map, so the signed fields
        // match the sent ones.
        if (!"WEB_PAY_B2C".equals(context.getPayType())) {
            strSign.append("&").append("customerIP").append("=").append(paramMap.get("customerIP"));
        }
        // The key follows the last value with no separator, e.g. "...tradeSummary=A7" followed
        // directly by the key.
        strSign.append(context.getMerchantParameters().get("MD5KEY"));

        String signMsg = SecurityUtil.getMD5(strSign.toString()).toUpperCase();
        paramMap.put("signMsg", signMsg);
        return paramMap;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {

        String backSign = callbackParameters.get("signMsg");

        StringBuilder strSign = new StringBuilder();
        // Ten notification fields in this fixed order, then MD5KEY with no separator; a missing
        // field is appended by StringBuilder as the text "null".
        strSign.append("apiName").append("=").append(callbackParameters.get("apiName")).append("&")
                .append("notifyTime").append("=").append(callbackParameters.get("notifyTime")).append("&")
                .append("tradeAmt").append("=").append(callbackParameters.get("tradeAmt")).append("&")
                .append("merchNo").append("=").append(callbackParameters.get("merchNo")).append("&")
                .append("merchParam").append("=").append(callbackParameters.get("merchParam")).append("&")
                .append("orderNo").append("=").append(callbackParameters.get("orderNo")).append("&")
                .append("tradeDate").append("=").append(callbackParameters.get("tradeDate")).append("&")
                .append("accNo").append("=").append(callbackParameters.get("accNo")).append("&")
                .append("accDate").append("=").append(callbackParameters.get("accDate")).append("&")
                .append("orderStatus").append("=").append(callbackParameters.get("orderStatus"))
                .append(context.getMerchantParameters().get("MD5KEY"));

        String localSign = SecurityUtil.getMD5(strSign.toString()).toUpperCase();
        // The comparison ignores case; a mismatch throws with the received signMsg in the message.
        if (!StringUtils.equalsIgnoreCase(localSign, backSign))
            throw new Exception("签名错误,return backSign :" + backSign);

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // orderStatus "1" means paid, tradeAmt is read in yuan and orderNo is taken as the gateway
        // order number; "SUCCESS" is the reply either way.
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderStatus")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("tradeAmt")));
        result.setTpOrderNo(callbackParameters.get("orderNo"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        // A null or empty body throws "第三方返回为空" (empty reply from the third party) before any
        // parsing.
        if (null == responseBody || "".equals(responseBody)) {
            throw new Exception("第三方返回为空");
        }

        // reject DOCTYPE declarations so the response cannot pull in external entities
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = reader.read(new StringReader(responseBody));
        Element rootElt = doc.getRootElement();
        // Every respData child of the root is visited, and each one overwrites the three values,
        // so the last one wins.
        Iterator iter = rootElt.elementIterator("respData");
        String respCode = null;
        String respDesc = null;
        String codeUrl = null;
        while (iter.hasNext()) {
            Element recordEle = (Element) iter.next();
            respCode = recordEle.elementTextTrim("respCode");
            respDesc = recordEle.elementTextTrim("respDesc");
            codeUrl = recordEle.elementTextTrim("codeUrl");
        }

        // If no respData element exists, respCode stays null, fails this check and the exception
        // carries a null message.
        if (!"00".equals(respCode)) {
            throw new Exception(respDesc);
        }

        // codeUrl from the last respData element is returned as the QR data.
        return codeUrl;
    }
}
