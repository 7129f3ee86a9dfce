/*
 * Handles a provider that exchanges XML. The order fields are signed with an uppercased MD5 over
 * name-sorted fields plus '&key=' and the merchant key, written out by getXml, and posted with
 * HttpsUtil.sendPostXml. The XML reply must report SUCCESS twice before its code_url is returned.
 * The asynchronous notice is parsed from the raw request body, and its sign is compared with one
 * computed locally the same way. Both parsers refuse DOCTYPE declarations, and amounts are in
 * cents.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.LogUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;

/**
 * 德赢宝
 * deYingBaoDispatcher
 */
@Component("deYingBaoDispatcher")
public class DeYingBaoDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Sends a fixed method value plus seven fields from the context and merchant parameters, then
     * appends sign after signing.
     */
    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // nonce_str uses the same six-digit range as elsewhere: values from 100000 to 999999, with
        // the fraction dropped.
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
            .add("method", "mbupay.alipay.sqm", true)
            .add("appid", context.getMerchantParameters().get("appid"), true)
            .add("mch_id", context.getMerchantParameters().get("mch_id"), true)
            .add("nonce_str", String.valueOf((Math.random() * 9 + 1) * 100000).split("\\.")[0], true)
            .add("body", context.getOrderName(), true)
            .add("out_trade_no", context.getOrderNo(), true)
            .add("total_fee", MoneyUtils.toCentStr(context.getAmount()), true)
            .add("notify_url", context.getAsyncCallbackUrl(), true);

        List<ThirdPartyParameter> partyParameters = builder.getParameters();
        partyParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));

        // The list is sorted before this call and sign is not in it yet, so the digest covers only
        // the eight request fields plus '&key=' and the merchant key.
        String sign = DispatcherUtils.md5WithQs(partyParameters, "&key=" + context.getMerchantParameters()
            .get("key"), context.getCharset()).toUpperCase();

        return builder
            .add("sign", sign, false)
            .convertToMap();

    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {

        SAXReader reader = new SAXReader();
        // 禁止 DOCTYPE，防止外部实体注入
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // The reply string is re-encoded with the context charset for the reader, and a reply
        // containing a DOCTYPE makes read throw because of the feature set above.
        Document document = reader.read(new ByteArrayInputStream(responseBody.getBytes(context.getCharset())));
        Element node  = document.getRootElement();

        // Both codes must equal SUCCESS; elementTextTrim returns null for a missing element, which
        // also fails the check, and return_msg becomes the error text.
        if (!"SUCCESS".equals(node.elementTextTrim("return_code"))
            || !"SUCCESS".equals(node.elementTextTrim("result_code"))) {
            throw new Exception(node.elementTextTrim("return_msg"));
        }

        // Returns the trimmed code_url text, or null when the element is absent.
        return node.elementTextTrim("code_url");
    }

    /**
     * Reads every value from the XML in requestBody; callbackParameters is not consulted.
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
                                                  Map<String, String> callbackParameters, String requestBody) throws Exception {
        SAXReader reader = new SAXReader();
        // 禁止 DOCTYPE，防止外部实体注入
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document document = reader.read(new ByteArrayInputStream(requestBody.getBytes(context.getCharset())));
        Element node  = document.getRootElement();

        // Only these fourteen elements are signed, and any other element in the notice is outside
        // the check; sign itself is read separately below.
        List<ThirdPartyParameter> signParameters = new ArrayList<>();
        signParameters.add(new ThirdPartyParameter("transaction_id", node.elementTextTrim("transaction_id"), true));
        signParameters.add(new ThirdPartyParameter("charset", node.elementTextTrim("charset"), true));
        signParameters.add(new ThirdPartyParameter("nonce_str", node.elementTextTrim("nonce_str"), true));
        signParameters.add(new ThirdPartyParameter("method", node.elementTextTrim("method"), true));
        signParameters.add(new ThirdPartyParameter("fee_type", node.elementTextTrim("fee_type"), true));
        signParameters.add(new ThirdPartyParameter("mch_id", node.elementTextTrim("mch_id"), true));
        signParameters.add(new ThirdPartyParameter("version", node.elementTextTrim("version"), true));
        signParameters.add(new ThirdPartyParameter("out_trade_no", node.elementTextTrim("out_trade_no"), true));
        signParameters.add(new ThirdPartyParameter("total_fee", node.elementTextTrim("total_fee"), true));
        signParameters.add(new ThirdPartyParameter("appid", node.elementTextTrim("appid"), true));
        signParameters.add(new ThirdPartyParameter("result_code", node.elementTextTrim("result_code"), true));
        signParameters.add(new ThirdPartyParameter("time_end", node.elementTextTrim("time_end"), true));
        signParameters.add(new ThirdPartyParameter("sign_type", node.elementTextTrim("sign_type"), true));
        signParameters.add(new ThirdPartyParameter("return_code", node.elementTextTrim("return_code"), true));

        String sign = node.elementTextTrim("sign");

        signParameters.sort((t1, t2) -> t1.getName().compareTo(t2.getName()));
        // Uses the same sort, key suffix and uppercasing as the outgoing request, so both
        // directions share one signing rule.
        String signLocal = DispatcherUtils.md5WithQs(signParameters, "&key=" + context.getMerchantParameters()
            .get("key"), context.getCharset()).toUpperCase();

        // The comparison ignores case, so a lowercase sign from the provider still matches, while
        // a missing sign element (null) never matches and throws.
        if (!signLocal.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success depends on result_code alone. total_fee is converted from cents, and
        // transaction_id becomes the provider order number.
        result.setSuccess(StringUtils.equals("SUCCESS", node.elementTextTrim("result_code")));
        result.setAmount(MoneyUtils.fromCentStr(node.elementTextTrim("total_fee")));
        result.setTpOrderNo(node.elementTextTrim("transaction_id"));
        result.setAsyncResponse("SUCCESS");
        return result;
    }

    /**
     * Serializes the parameters with getXml and posts them. A null reply is logged and passed on
     * unchanged, and any failure is rewrapped as a BusinessException.
     */
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context,
                                          Map<String, String> parameters) throws Exception {
        String resString = null;
        try {
            HttpsUtil.getNewHttpClient();
            String paramJson = getXml(parameters);
            LogUtil.info("发送报文:" + paramJson);
            resString = HttpsUtil.sendPostXml(context.getDispatchUrl(), paramJson);
            if (null == resString) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resString);
            }
            return createHttpClientView(context, resString);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！" ,e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }

    /**
     * Emits an XML declaration and an xml root with one child per map entry, in the map's
     * iteration order and with values written as they are; {mch_id=10} gives "<?xml version="1.0"
     * encoding="utf-8"?><xml><mch_id>10</mch_id></xml>".
     */
    @SuppressWarnings("rawtypes")
    private static String getXml(Map map) {
        StringBuilder str = new StringBuilder();
        str.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        str.append("<xml>");
        map.forEach((k, v) ->
            str.append("<").append(k).append(">").append(v).append("</").append(k).append(">")
        );
        str.append("</xml>");
        return str.toString();
    }
}
