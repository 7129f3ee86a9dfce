/*
 * Connects orders to a payment gateway that exchanges XML and signs with an uppercase MD5 keyed by
 * the merchant "key" parameter. generateDispatchParameters builds and signs the order fields.
 * createHttpClientView wraps those fields in an <xml> element, posts them to the dispatch URL and
 * passes the reply text on, and getQrCodeData checks that reply's status codes and signature
 * before returning code_url. asyncCallback verifies the gateway's XML notification the same way
 * and answers with an XML acknowledgement. Dom2Map and __buildMap2xmlBody convert between flat
 * maps and single-level XML on both paths.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;
import com.google.common.collect.Lists;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;
import org.xml.sax.SAXException;

@Component("weiFuTongPayDispatcher")
public class WeiFuTongPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * 异步回调通知
     * @param context
     * @param callbackParameters
     * @param requestBody
     * @return
     * @throws Exception
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters,
    		String requestBody) throws Exception {
    	HashMap<String,String> resultMap = new HashMap<String,String>();
		// The notification arrives as an XML body, so its fields come from parsing requestBody;
		// callbackParameters is not read here.
		resultMap = Dom2Map(requestBody);
		List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
        // Every field but sign is signed, sorted by name so the digest input has a fixed order
        // whatever the map's iteration order; entries with empty values stay in the list.
        signParameters.sort((t1,t2) -> t1.getName().compareTo(t2.getName()));
        String sign = resultMap.get("sign");
        // 签名信息
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters,
                        context.getMerchantParameters().get("key"),
                        "key", context.getCharset()).toUpperCase();
        // The comparison ignores case while the local digest is uppercased; a mismatch throws
        // before any result is built.
        if (!StringUtils.equalsIgnoreCase(sign,verifySign)) {
        	throw new Exception("签名不一致,sign:"+sign);
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success needs result_code to equal SUCCESS in any case; total_fee goes through
        // MoneyUtils.fromCentStr, the counterpart of the toCentStr used when dispatching.
        result.setSuccess(StringUtils.equalsIgnoreCase("SUCCESS",resultMap.get("result_code")));
        result.setAmount(MoneyUtils.fromCentStr(resultMap.get("total_fee")));
        result.setTpOrderNo(resultMap.get("transaction_id"));
        // The acknowledgement is a flat <xml> element holding version, return_code SUCCESS and an
        // empty return_msg; its element order follows HashMap iteration, not insertion order.
        HashMap<String, String> returnMap = new HashMap();
        returnMap.put("version", context.getVersion());
        returnMap.put("return_code", "SUCCESS");
        returnMap.put("return_msg", "");
        Document doc = DocumentHelper.createDocument();
		Element body = DocumentHelper.createElement("xml");
		doc.add(body);
		__buildMap2xmlBody(body,returnMap);
        result.setAsyncResponse(body.asXML());
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Every order field is added with the flag true, while sign is added later with false;
        // total_fee is converted with toCentStr and nonce_str is a fresh 32-character random
        // string on each call.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("method","mbupay.alipay.sqm",true)
                .add("version",context.getVersion(),true)
                .add("charset",context.getCharset(),true)
                .add("sign_type","MD5",true)
                .add("appid",context.getMerchantParameters().get("appid"),true)
                .add("mch_id",context.getMerchantParameters().get("mch_id"),true)
                .add("nonce_str", StringUtil.randomStr(32),true)
                .add("body", context.getOrderName(),true)
                .add("out_trade_no", context.getOrderNo(),true)
                .add("total_fee",MoneyUtils.toCentStr(context.getAmount()),true)
                .add("notify_url", context.getAsyncCallbackUrl(),true);

        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Sorting by name fixes the order in which the MD5 input is built, e.g. appid, body,
        // charset and so on through version.
        signParameters.sort((t1,t2) -> t1.getName().compareTo(t2.getName()));

        // The digest takes the merchant key under the name key and is uppercased, the same form
        // that the callback and QR-code checks compare against.
        String sign = DispatcherUtils.md5WithQsKeyName(signParameters,
                context.getMerchantParameters().get("key"),
                "key", context.getCharset()).toUpperCase();

        return builder.add("sign",sign,false).convertToMap();
    }

    /**
     * 获取二维码
     * @param context
     * @param responseBody
     * @return
     * @throws Exception
     */
    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
    	HashMap<String,String> resultMap = new HashMap<String,String>();
		resultMap = Dom2Map(responseBody);
		// Two levels of status are checked: a failed return_code surfaces the gateway's
		// return_msg, a failed result_code gives a fixed message, and the signature is checked
		// only once both pass.
		if (!StringUtils.equalsIgnoreCase("SUCCESS", resultMap.get("return_code"))) {
            throw new Exception(resultMap.get("return_msg"));
        }
        if (!StringUtils.equalsIgnoreCase("SUCCESS",resultMap.get("result_code"))) {
            throw new Exception("业务请求数据失败");
        }
        String sign = resultMap.get("sign");
        // The reply is verified like a callback: every field except sign, sorted by name, digested
        // with the merchant key.
        List<ThirdPartyParameter> signParameters = getSignParams(resultMap);
        signParameters.sort((t1,t2) -> t1.getName().compareTo(t2.getName()));
        // 签名信息
        String verifySign = DispatcherUtils.md5WithQsKeyName(signParameters,
                context.getMerchantParameters().get("key"),
                "key", context.getCharset()).toUpperCase();
        if (!StringUtils.equalsIgnoreCase(verifySign, sign)) {
        	throw new Exception("签名不一致,sign:"+sign+"======= verifySign:"+verifySign);
        }
        // code_url is the value handed back as the QR code data.
        return resultMap.get("code_url").toString();
    }
    
    /**
     * 下单
     * @param context
     * @param parameters
     * @return
     * @throws Exception
     */
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
    	// Any failure here, including one from the reply handling below, is logged and rethrown as
    	// a BusinessException carrying the original message.
    	try {
    		Document doc = DocumentHelper.createDocument();
    		Element body = DocumentHelper.createElement("xml");
    		doc.add(body);
    		// Parameters become child elements of a single <xml> root, in map iteration order.
    		__buildMap2xmlBody(body,parameters);
    		LogUtil.info("发送报文:" + body.asXML());
    		String strInput = HttpsUtil.sendData(context.getDispatchUrl(), body.asXML());
    		// The reply string is turned into GBK bytes, and those bytes are decoded as UTF-8
    		// before logging and further handling.
    		strInput = new String(strInput.getBytes("GBK"), "UTF-8");
    		LogUtil.info("返回报文为:" + strInput);
    		// Hands the reply text to the inherited overload that takes a String body.
    		return createHttpClientView(context, strInput);
		} catch (Exception e) {
			LogUtil.error("HttpClient失败！",e);
			throw new BusinessException("第三方回复："+e.getMessage() +",请与第三方联系");
		}
    }
    
    /**
     * Copies every entry except the one named exactly sign into a new list, marking each with
     * true; the list is left unsorted, and callers sort it.
     */
    private List<ThirdPartyParameter> getSignParams(Map<String,String> responseMap){
        List<ThirdPartyParameter> signParameters = Lists.newArrayList();
        responseMap.forEach((k,v) -> {
            if (!StringUtils.equals("sign",k)) {
                signParameters.add(new ThirdPartyParameter(k,v,true));
            }
        });
        return signParameters;
    }
    
    /**
     * A null map adds nothing and empty keys are skipped; a null value still yields an empty
     * element, so {a=null} produces <a/>.
     */
    private static void __buildMap2xmlBody(Element body, Map<String, String> vo) {
		if (vo != null) {
	    	Iterator it = vo.keySet().iterator();
	    	while(it.hasNext()) {
	    		String key = (String)it.next();
	    		if(StringUtils.isNotEmpty(key)) {
		    		String obj = vo.get(key);
		    		Element element = DocumentHelper.createElement(key);
					if (obj != null) { 
						element.setText(obj.toString());
					}
					body.add(element);
	    		}
	    	} 
		}
    }
    
    /**
	 * dom4j xml转Map
	 * @param xml
	 * @return map
	 */
    public static HashMap<String,String> Dom2Map(String xml) {
    	// Only direct children of the root are read, each name mapped to its text; a repeated name
    	// keeps the last value, and nested children are not walked.
    	HashMap<String,String> map = new HashMap<String,String>();
        Document doc = null;
        try {
            // 禁止DOCTYPE声明，防止XML外部实体注入
            SAXReader reader = new SAXReader();
            // A document that declares a DOCTYPE fails to parse, and that failure, like any other
            // parse error, is rethrown as IllegalArgumentException.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = reader.read(new StringReader(xml));
        } catch (DocumentException | SAXException e) {
            throw new IllegalArgumentException("XML解析失败: " + e.getMessage(), e);
        }
        if(doc == null)
            return map;
        Element root = doc.getRootElement();
        for (Iterator iterator = root.elementIterator(); iterator.hasNext();) {
        	Element e = (Element) iterator.next();
        	map.put(e.getName(), e.getText());
        }
        return map;
    }
}
