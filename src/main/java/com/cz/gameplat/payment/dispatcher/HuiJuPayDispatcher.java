/*
 * Plugs one JSON-based payment gateway into AbstractThirdPartyDispatcher, with every signature
 * made and checked by the shared getSign. generateDispatchParameters signs the order fields and
 * adds the result as signature. getQrCodeData requires respCode "00", verifies the reply's own
 * signature and returns barCode. asyncCallback verifies the callback signature over all other
 * fields, then reports status, amount and orderno. The merchant key and request charset feed every
 * getSign call.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.JsonUtil;
import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("huiJuPayDispatcher")
public class HuiJuPayDispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // 支付类型格式：payType_settleType
        String[] payTypes = context.getPayType().split("_");
        // payTypes[1] requires the pay type to contain an underscore. Without one, the array has a
        // single element and this throws ArrayIndexOutOfBoundsException.
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("merchno", context.getMerchantParameters().get("merchno"), true)
                .add("amount",MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("traceno", context.getOrderNo() , true)
                .add("payType", payTypes[0], true)
                .add("notifyUrl", context.getAsyncCallbackUrl(), true)
                .add("settleType", payTypes[1], true)
                .add("ip", context.getUserIpAddress() , true);
        // The fields are copied into an Object-valued map to fit getSign's parameter type. Signing
        // happens before signature is added.
        HashMap<String, Object> signMap = new  HashMap<String, Object>();
        signMap.putAll(builder.convertToMap());
        builder.add("signature", getSign(signMap,context.getMerchantParameters().get("key"),context.getCharset()),true);
        return builder.convertToMap();
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        Map<String, Object> resultMap = JsonUtil.toMapObject(responseBody);
        // An error reply throws before any signature check. A missing respCode or message throws a
        // NullPointerException.
        if(!StringUtils.equals("00",resultMap.get("respCode").toString())){
            throw new Exception(resultMap.get("message").toString());
        }
        String sign = (String)resultMap.get("signature");
        // signature is removed so the recomputed sign covers only the other fields. The comparison
        // ignores case.
        resultMap.remove("signature");
        String resultSign = getSign(resultMap,context.getMerchantParameters().get("key"),context.getCharset());
        if(!StringUtils.equalsIgnoreCase(sign,resultSign)){
            throw new Exception("签名错误");
        }
        return resultMap.get("barCode").toString() ;
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        String sign = callbackParameters.get("signature");
        // Verification works on a copy, so callbackParameters keep their signature entry. Every
        // remaining field is signed, since getSign skips blank values itself.
        Map<String, Object> signMap = new  HashMap<String, Object>();
        signMap.putAll(callbackParameters);
        signMap.remove("signature");
        String resultSign = getSign(signMap,context.getMerchantParameters().get("key"),context.getCharset());
        if(!StringUtils.equalsIgnoreCase(sign,resultSign)){
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Status "1" means paid, and orderno becomes the recorded order number. A missing status
        // throws on toString.
        result.setSuccess(StringUtils.equals("1",callbackParameters.get("status").toString()));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("amount")));
        result.setTpOrderNo(callbackParameters.get("orderno"));
        result.setAsyncResponse("success");

        return result;
    }

    /**
     * 签名：参数名按字典序排序，非空参数以 key=value& 拼接，末尾接上秘钥，再做 MD5。
     */

    public static String getSign(Map<String,Object> paramMap,String key,String charset) throws Exception {
        // TreeMap sorts keys in natural String order. Null and blank values are left out. For
        // example {amount=10.00, ip=null, merchno=M1} with key K gives
        // "amount=10.00&merchno=M1&K", which is then hashed with the given charset.
        SortedMap<String,Object> smap = new TreeMap<String,Object>(paramMap);
        StringBuffer stringBuffer =new StringBuffer();
        for(Map.Entry<String,Object> m :smap.entrySet()){
            Object value = m.getValue();
            if(value!=null&& StringUtils.isNotBlank(String.valueOf(value))){
                stringBuffer.append(m.getKey()).append("=").append(m.getValue()).append("&");
            }
        }
        // The key follows the trailing "&" directly, with no "key=" name.
        String argPreSign=stringBuffer.append(key).toString();
        String signStr=SecurityUtil.getMD5(argPreSign,charset);
        return signStr;
    }

}
