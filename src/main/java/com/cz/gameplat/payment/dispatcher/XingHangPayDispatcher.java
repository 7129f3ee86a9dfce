/*
 * Builds a signed payment request for one gateway, verifies its callback and pulls the QR code
 * address out of its JSON reply. generateDispatchParameters adds version, method and partner,
 * chooses banktype, then adds amount, order number and callback URL. It signs them by MD5 with the
 * merchant key in GB2312 and appends sign. asyncCallback checks an MD5 over four callback fields
 * with the context charset and throws on failure. getQrCodeData accepts a reply only when status
 * is "1".
 */
package com.cz.gameplat.payment.dispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.payment.dispatcher.util.DispatcherUtils;
import com.cz.gameplat.payment.thirdparty.AbstractThirdPartyDispatcher;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallBackResult;
import com.cz.gameplat.payment.thirdparty.ThirdPartyCallbackContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyDispatchContext;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter;
import com.cz.gameplat.payment.thirdparty.ThirdPartyParameter.ThirdPartyParameterBuilder;
import com.cz.gameplat.thirdparty.util.MoneyUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 兴航支付
 */
@Component("xingHangPayDispatcher")
public class XingHangPayDispatcher extends AbstractThirdPartyDispatcher {

    /** 报文编码 */
    private static final String PAY_CHARSET = "GB2312";
    /** 网银支付，在banktype上传银行类型 */
    private static final String PAY_WANGYIN = "pay_wy";

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        String payType = context.getPayType();
        //创建签名报文参数
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("version", context.getVersion(), true)
                .add("method", "XingHang.online.interface", true)
                .add("partner", context.getMerchantParameters().get("partner"), true);

        //如果是网银支付，交易类型就是上传的银行类型
        if(StringUtils.equals(PAY_WANGYIN, context.getPayType())) {
            // Only an exact, case-sensitive match of "pay_wy" sends the bank code; every other pay
            // type is sent unchanged as banktype.
            builder.add("banktype", context.getBankCode(), true);
        }else {
            builder.add("banktype", payType, true);
        }
        // The amount goes in yuan as produced by MoneyUtils.toYuanStr, with no whole-number check.
        builder.add("paymoney", MoneyUtils.toYuanStr(context.getAmount()), true)
                .add("ordernumber", context.getOrderNo(), true)
                .add("callbackurl", context.getAsyncCallbackUrl(), true);

        //对签名报文参数按GB2312编码做md5签名
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // The signature covers only the parameters added so far; sign itself is appended
        // afterwards.
        String sign = DispatcherUtils.md5WithQs(signParameters,context.getMerchantParameters().get("key"),PAY_CHARSET);

        return builder.add("sign", sign, false).convertToMap();
    }

    /**
     * Fields are listed in the fixed order partner, ordernumber, orderstatus, paymoney, and the
     * check is delegated to verifyMd5WithQs with the received sign.
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        //获取所有签名参数
        List<ThirdPartyParameter> signParameters =
                Stream.of("partner", "ordernumber", "orderstatus", "paymoney")
                        .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        String sign = callbackParameters.get("sign");

        //验签
        if(!DispatcherUtils.verifyMd5WithQs(signParameters, context.getMerchantParameters().get("key"),
                context.getCharset(), sign)) {
            throw new Exception("签名错误");
        }

        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        //回传结果状态
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderstatus")));
        //实际到账金额
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
        //平台返回订单号
        result.setTpOrderNo(callbackParameters.get("sysnumber"));

        result.setAsyncResponse("ok");
        return result;
    }

    @Override
    protected String getQrCodeData(ThirdPartyDispatchContext context, String responseBody) throws Exception {
        JSONObject response = JSON.parseObject(responseBody);
        //接口响应状态，成功是1，其他为失败
        if (!"1".equals(response.getString("status"))) {
            // The gateway's message becomes the exception text, so a failing reply stops before
            // qrurl is read.
            throw new Exception(response.getString("message"));
        }
        //二维码地址
        return response.getString("qrurl");
    }
}
