/*
 * Checks the HMAC-signed asynchronous notice for a gateway whose other steps come from
 * UpgradeLiBaoPayDispatcher. The values of eleven fixed notice fields are joined in a set order
 * and signed with the merchant key through DigestUtil.hmacSign. The reported amount is then
 * checked against the order amount before success is returned.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DigestUtil;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Component;

@Component("hongQiPayDispatcher")
public class HongQiPayDispatcher extends UpgradeLiBaoPayDispatcher {

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        // remove also takes hmac out of the caller's map.
        String sign = callbackParameters.remove("hmac");
        // LinkedHashMap keeps the order of the list below, and getSign depends on it because it
        // joins values without their names.
        Map map = new LinkedHashMap();
        Stream.of("p1_MerId", "r0_Cmd", "r1_Code", "r2_TrxId", "r3_Amt", "r4_Cur", "r5_Pid", "r6_Order", "r7_Uid", "r8_MP",
         "r9_BType")
                .forEach(k -> map.put(k, callbackParameters.get(k)));
        if(!StringUtils.equals(sign, getSign(map, context.getMerchantParameters().get("key")))){
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("r1_Code")));
        Double backMoney = MoneyUtils.fromYuanStr(callbackParameters.get("r3_Amt"));
        Double amount = NumberUtils.toDouble(MoneyUtils.toYuanStr(context.getAmount()));
        // Amounts within 0.05 pass and the order's own amount is recorded, so a notice of 100.03
        // against an order of 100.00 records 100.00; a wider gap throws.
        if (Math.abs(backMoney - amount) <= 0.05) {
            result.setAmount(amount);
            result.setTpOrderNo(callbackParameters.get("r2_TrxId"));
            result.setAsyncResponse("success");
        }else{
            throw new BusinessException("入款金额超过第三方风控范围，入款失败！");
        }
        return result;
    }

    private String getSign(Map map, String key) {
        StringBuilder str = new StringBuilder();
        // Values are joined with no names or separators; a missing field is appended as the text
        // null.
        map.forEach((k, v) -> str.append(v));
        return DigestUtil.hmacSign(str.toString(), key);
    }
}
