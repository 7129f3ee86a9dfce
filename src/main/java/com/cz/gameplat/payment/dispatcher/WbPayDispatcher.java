/*
 * Builds order requests for this channel, posts them as form data, reads the pay URL from the JSON
 * reply, and verifies notifications. Signatures are MD5 hashes of fixed fields concatenated with
 * no separators, followed by the merchant key. On dispatch the fields are fxid, fxddh, fxfee and
 * fxnotifyurl; on notification they are fxstatus, fxid, fxddh and fxfee. Any other parameter can
 * change without affecting either signature.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 
 * 威宝平台
 *
 */
@Component("wbPayDispatcher")
public class WbPayDispatcher extends AbstractThirdPartyDispatcher {

	@Override
	protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context)
			throws Exception {
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("fxid", context.getMerchantParameters().get("fxid"));
		paramMap.put("fxddh", context.getOrderNo());
		// The order number also serves as the order description.
		paramMap.put("fxdesc", context.getOrderNo());
		paramMap.put("fxfee", MoneyUtils.toYuanStr(context.getAmount()));
		// 通知地址
		paramMap.put("fxnotifyurl", context.getAsyncCallbackUrl());
		paramMap.put("fxbackurl", context.getSyncCallbackUrl());
		paramMap.put("fxpay", context.getPayType());
		paramMap.put("fxip", context.getUserIpAddress());
		
		// 参与签名字符串
		StringBuilder strSign = new StringBuilder();
		// Example: fxid "m", fxddh "o1", fxfee "1.00", notify URL "u" and key "k" give the hashed
		// text "mo11.00uk".
		strSign.append(paramMap.get("fxid")).append(paramMap.get("fxddh")).append(paramMap.get("fxfee")).append(paramMap.get("fxnotifyurl")).append(context.getMerchantParameters().get("key"));
		String fxsign = SecurityUtil.getMD5(strSign.toString());
		
		paramMap.put("fxsign", fxsign);
		return paramMap;
	}

	@Override
	public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
			Map<String, String> callbackParameters, String requestBody) throws Exception {
	    String backSign = callbackParameters.get("fxsign");
		StringBuilder strSign = new StringBuilder();
		// The notification digest starts with fxstatus and leaves out the URL, so its field list
		// differs from the dispatch one.
		strSign.append(callbackParameters.get("fxstatus")).append(callbackParameters.get("fxid")).append(callbackParameters.get("fxddh")).append(callbackParameters.get("fxfee")).append(context.getMerchantParameters().get("key"));
		String localSign = SecurityUtil.getMD5(strSign.toString());
		
		// The comparison is case-sensitive, so the received fxsign must match the local digest
		// exactly, including letter case.
		if(!StringUtils.equals(backSign,localSign)) {
			throw new Exception("签名错误    ========backSign:"+backSign);
		}
		
		ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
		// Only fxstatus "1" counts as paid; fxfee is read as a yuan string.
		result.setSuccess(StringUtils.equals("1", callbackParameters.get("fxstatus")));
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("fxfee")));
		// The echoed fxddh, which is the local order number, is stored as the third-party order
		// number.
		result.setTpOrderNo(callbackParameters.get("fxddh"));
		result.setAsyncResponse("success");
		return result;
	}


    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        // A status other than "1" throws with the reply's "error" text; otherwise "payurl" is
        // returned.
        if(!"1".equals(response.getString("status"))) {
            throw new Exception(response.getString("error"));
        }
        
        return response.getString("payurl");
    }
    
    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters)
              throws Exception {
        try {
            // The parameter map is posted as form data, and the reply comes back directly as a
            // string.
            String resByte = HttpsUtil.doPostData(context.getDispatchUrl(), parameters);

            // This JSON text is built only for the log line below; it is not what gets sent.
            String paramJson = "params="+JSON.toJSONString(parameters);
            LogUtil.info("发送报文:" + paramJson);
            if (null == resByte) {
                LogUtil.info("HttpClient请求响应内容为空");
            } else {
                LogUtil.info("HttpClient请求响应内容:" + resByte);
            }
            // Unlike an empty reply, a null reply is passed on to the String overload unchanged.
            return createHttpClientView(context, resByte);
        } catch (Exception e) {
            // Failures from posting or from the String overload are logged and rethrown as a
            // BusinessException that carries the original message.
            LogUtil.error("HttpClient失败！", e);
            throw new BusinessException("第三方回复：" + e.getMessage() + "，如有疑问，请与客服联系");
        }
    }
}
