/*
 * Sends deposit orders to one payment gateway using DES-encrypted JSON, and checks that gateway's
 * encrypted asynchronous notices. generateDispatchParameters builds the order fields.
 * createHttpClientView serialises them, encrypts them with the merchant's private_key, posts them
 * and decrypts the reply with the same key before passing the plain text on. getQrCodeData reads
 * the QR payload from that reply. asyncCallback decrypts the raw request body with the same
 * private_key, then checks an MD5 signature over three fields plus the key before it reports the
 * result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.cz.framework.DateUtil;
import com.cz.framework.JsonUtil;
import com.cz.framework.LogUtil;
import com.cz.framework.SecurityUtil;
import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.payment.dispatcher.util.DesUtil;
import com.cz.gameplat.payment.dispatcher.util.HttpsUtil;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("jiaFuPayDispatcher")
public class JiaFuPayDispatcher extends AbstractThirdPartyDispatcher {

    /**
     * Pay type that marks an online-banking order; only then is a bank name added to the request.
     */
    private static final String WY_PAY = "Wypay";
    /**
     * Shared across all instances; it is filled with bank names keyed by the codes bank001 to
     * bank009.
     */
    private static final Map<String, String> bankCodeMaps = new HashMap<>() ;


    /**
     * Writes the nine fixed entries into the static map on every call and returns that same map. A
     * code outside bank001 to bank009 looks up as null.
     */
    private static final Map<String, String> aquireBankName(){
        bankCodeMaps.put("bank001","招商银行");
        bankCodeMaps.put("bank002","光大银行");
        bankCodeMaps.put("bank003","工商银行");
        bankCodeMaps.put("bank004","农业银行");
        bankCodeMaps.put("bank005","中国邮政储蓄银行");
        bankCodeMaps.put("bank006","中国银行");
        bankCodeMaps.put("bank007","建设银行");
        bankCodeMaps.put("bank008","华夏银行");
        bankCodeMaps.put("bank009","浦发银行");
        return bankCodeMaps;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {

        ThirdPartyParameter.ThirdPartyParameterBuilder builder = ThirdPartyParameter.ThirdPartyParameterBuilder.build();
        // The merchant number comes from the per-merchant configuration, not from the order.
        String merNo = context.getMerchantParameters().get("merNo");

        builder
                .add("amount", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("goodsId", context.getPayType(), true)
                .add("ordercode", context.getOrderNo(), true)
                .add("statedate", DateUtil.dateToStr(context.getOrderTime(), "yyyyMMdd"), true)
                .add("merNo", merNo, true)
                .add("callbackurl", context.getAsyncCallbackUrl(), true)
                .add("callbackMemo", "充值订单", true);
        // 网银支付时附带银行名称
        if (WY_PAY.equals(context.getPayType())) {
            // The gateway expects a bank name rather than a code. For example, bank code bank003
            // is mapped through the table before it is sent as bankname.
            builder.add("bankname", aquireBankName().get(context.getBankCode()), true);
        }
        return builder.convertToMap();
    }

    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context, Map<String, String> callbackParameters, String requestBody) throws Exception {
        //首先对下发的字符串解密
        String responseParamStr = DesUtil.desDecrypt(requestBody, context.getMerchantParameters().get("private_key"));
        // The body arrives as DES ciphertext, so it must be decrypted with the merchant
        // private_key before any field can be read.
        LogUtil.info("佳付异步回调解密返回字符串：" + responseParamStr);
        //解密字符串转为map
        Map<String,String> paramMap = JsonUtil.toMapObject(responseParamStr);
        //验签操作：拼接订单号、订单金额、商品ID和密钥，再进行md5
        StringBuilder signBulider = new StringBuilder();
        // The sign input is the bare values of ordercode, amount and goodsId followed by the key,
        // with no separators. For example, O1, 10.00, Wypay and key K give md5("O110.00WypayK").
        signBulider.append(paramMap.get("ordercode")).append(paramMap.get("amount")).
                append(paramMap.get("goodsId")).append(context.getMerchantParameters().get("private_key"));
        String signStr = SecurityUtil.encryptMd5(signBulider.toString());//进行MD5运算
        if (!StringUtils.equals(signStr, paramMap.get("sign"))) {
            throw new Exception("签名错误");
        }
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        // A correctly signed notice counts as paid only when state is exactly "10Z"; any other
        // state is reported as unsuccessful.
        result.setSuccess(StringUtils.equals("10Z", paramMap.get("state")));
        result.setAmount(MoneyUtils.fromYuanStr(paramMap.get("amount")));
        result.setTpOrderNo(paramMap.get("ordercode"));
        // "success" is the text returned to the gateway to acknowledge the notice.
        result.setAsyncResponse("success");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception{

        Map<String, String> response = JsonUtil.toMapObject(responseBody);

        // Any result other than "200" aborts the request, and the gateway's resultmsg becomes the
        // exception text.
        if (!"200".equals(response.get("result"))) {
            throw new Exception(response.get("resultmsg"));
        }

        return response.get("imageValue");
    }

    @Override
    protected String createHttpClientView(ThirdPartyDispatchContext context, Map<String, String> parameters) throws Exception {
        try {
            // The same private_key encrypts the outgoing JSON and decrypts the reply, so both
            // directions depend on one configured value.
            String private_key = context.getMerchantParameters().get("private_key");
            String paramJson = JSON.toJSONString(parameters);
            LogUtil.info("发送报文:"+paramJson);
            //将接口参数转成json格式的字符串参数并进行DES加密
            String strData = DesUtil.desEncrypt(paramJson, private_key);
            String strInput = HttpsUtil.sendData(context.getDispatchUrl(), strData);
            strInput = DesUtil.desDecrypt(strInput, private_key);
            LogUtil.info("返回报文为:"+strInput);
            // Hands the decrypted reply to the String overload for further processing.
            return createHttpClientView(context, strInput);
        } catch (Exception e) {
            LogUtil.error("HttpClient失败！",e);
            // Any failure in encryption, transport, decryption or the later processing is logged.
            // It is then rethrown as a BusinessException that carries the original message.
            throw new BusinessException("第三方回复："+e.getMessage()+",请与第三方联系");
        }
    }



}
