/*
 * Signs payment requests for a gateway that uses pipe-joined MD5 strings, and verifies and maps
 * its asynchronous callbacks. Dispatch sends amounts in yuan and adds the bank code only for two
 * channels. The callback path rebuilds a longer pipe string from the callback and rejects it on
 * mismatch.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.SecurityUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("pay32Dispatcher")
public class Pay32Dispatcher extends AbstractThirdPartyDispatcher {

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String pUserID = context.getMerchantParameters().get("P_UserID");
        String pOrderId = context.getOrderNo();
        String pFaceValue = MoneyUtils.toYuanStr(context.getAmount());
        // The pay type from the context is passed through unchanged as the gateway channel id.
        String pChannelID = context.getPayType();

        //首先创建第三方参数
        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build()
                .add("P_UserID", pUserID, true)
                .add("P_OrderID", pOrderId, true)
                .add("P_FaceValue", pFaceValue, true)
                .add("P_ChannelID", pChannelID, true)
                .add("P_Price", MoneyUtils.toYuanStr(context.getAmount()), false)
                .add("P_Result_URL", context.getAsyncCallbackUrl(), false)
                .add("P_Notify_URL", context.getSyncCallbackUrl(), false);

        // 渠道1和31需要传递银行代码
        if("1".equals(pChannelID) || "31".equals(pChannelID)) {
            // Channels '1' and '31' carry the bank code in P_Description; other channels omit the
            // field.
            builder.add("P_Description", context.getBankCode(), false);
        }
        //添加MD5签名
        String singMsg = pUserID + "|" + pOrderId + "|" + "" + "|" + "" + "|"
                + pFaceValue + "|" + pChannelID + "|" + context.getMerchantParameters().get("key");
        String sign = SecurityUtil.getMD5(singMsg, context.getCharset());
        return builder.add("P_PostKey", sign, false).convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback ( ThirdPartyCallbackContext context, Map < String,String > callbackParameters, String requestBody ) throws Exception {

        String sign = callbackParameters.get("P_PostKey");
        // The callback string adds P_PayMoney and P_ErrCode after the channel id. A missing field
        // is concatenated as the text 'null', so the comparison below then fails.
        String singMsg = callbackParameters.get("P_UserId") + "|" + callbackParameters.get("P_OrderId") + "|" + "" + "|"
                + "" + "|" + callbackParameters.get("P_FaceValue") + "|" + callbackParameters.get("P_ChannelId") + "|"
                + callbackParameters.get("P_PayMoney") + "|" + callbackParameters.get("P_ErrCode") + "|"
                + context.getMerchantParameters().get("key");
        String md5Sign = SecurityUtil.getMD5(singMsg, context.getCharset());
        if (!md5Sign.equalsIgnoreCase(sign)) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // Success means P_ErrCode '0'. The credited amount is read from P_FaceValue, not from
        // P_PayMoney.
        result.setSuccess(StringUtils.equals("0", callbackParameters.get("P_ErrCode")));
        result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("P_FaceValue")));
        result.setTpOrderNo(callbackParameters.get("P_OrderId"));
        // Acknowledgement text returned to the gateway.
        result.setAsyncResponse("ErrCode=0");

        return result;
    }
}
