/*
 * Handles one gateway's payment in both directions. generateDispatchParameters collects the order
 * fields into a builder, signs them with an MD5 over the merchant key using GB2312, then appends
 * the sign field. The amount first passes through aquireMoney, which rejects any value with a
 * non-zero fractional part. asyncCallback rebuilds five callback fields in a fixed order and
 * recomputes the MD5 with the context charset. It throws on a mismatch, and only then fills
 * status, amount and gateway order number into the result.
 */
package com.cz.gameplat.payment.dispatcher;

import com.cz.framework.exception.BusinessException;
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
 * 新智付
 */
@Component("xinZhiFuPayDispatcher")
public class XinZhiFuPayDispatcher extends AbstractThirdPartyDispatcher {

    /** 报文编码 */
    private static final String CHARSET = "GB2312";

    /**
     * The five names keep this order in the list handed to md5WithQs; a field absent from the
     * callback enters the list with a null value.
     */
    @Override
    public ThirdPartyCallBackResult asyncCallback(ThirdPartyCallbackContext context,
            Map<String, String> callbackParameters, String requestBody) throws Exception {
        //获取所有签名参数
        List<ThirdPartyParameter> signParameters =
                Stream.of("partner", "ordernumber", "orderstatus", "paymoney", "timestamp")
                        .map(k -> new ThirdPartyParameter(k, callbackParameters.get(k), true)).collect(Collectors.toList());
        // A missing sign is null, which never equals a non-null computed signature, so such a
        // callback is rejected; the comparison ignores case, so upper- or lower-case hex both
        // pass.
        String sign = callbackParameters.get("sign");
        String verifySign = DispatcherUtils.md5WithQs(
                signParameters,
                context.getMerchantParameters().get("key"),
                context.getCharset()
        );
        // 如果验签不通过，报异常
        if (!StringUtils.equalsIgnoreCase(sign, verifySign)) {
            // The message carries the received signature for tracing mismatches.
            throw new Exception("签名不一致,sign:" + sign);
        }
        // Reached only after verification; success means orderstatus is exactly "1", and any other
        // or missing value gives false.
        ThirdPartyCallBackResult result = new ThirdPartyCallBackResult();
        //回传结果状态
        result.setSuccess(StringUtils.equals("1", callbackParameters.get("orderstatus")));
        //实际到账金额
		result.setAmount(MoneyUtils.fromYuanStr(callbackParameters.get("paymoney")));
        //平台返回订单号
        result.setTpOrderNo(callbackParameters.get("sysnumber"));
        // Acknowledgement text stored on the result for the reply to the gateway.
        result.setAsyncResponse("ok");
        return result;
    }

    @Override
    protected Map<String, String> generateDispatchParameters(ThirdPartyDispatchContext context) throws Exception {
        // Only the part before the first underscore becomes banktype, e.g. "X_Y" gives "X"; a pay
        // type with no underscore is used whole.
        String[] payTypes = context.getPayType().split("_");
        //创建签名报文参数
        ThirdPartyParameterBuilder builder = ThirdPartyParameterBuilder.build()
                .add("version", context.getVersion(), true)
                .add("method", "pay", true)
                .add("partner", context.getMerchantParameters().get("partner"), true)
                .add("requesttype", "pro", false)
                .add("banktype", payTypes[0], true)
                .add("paymoney", aquireMoney(context.getAmount()), true)
                .add("ordernumber", context.getOrderNo(), true)
                .add("timestamp", String.valueOf(System.currentTimeMillis()), true)
                .add("callbackurl", context.getAsyncCallbackUrl(), true)
                .add("hrefbackurl", context.getSyncCallbackUrl(), false)
                .add("goodsname", context.getOrderNo(), false)
                .add("attach", context.getOrderNo(), false);

        //对签名报文参数按GB2312编码做md5签名
        List<ThirdPartyParameter> signParameters = builder.getParameters();
        // Signed with the fixed GB2312 charset rather than the context charset, and before sign is
        // added, so sign is not part of its own input.
        String sign = DispatcherUtils.md5WithQs(
                signParameters,
                context.getMerchantParameters().get("key"),
                CHARSET
        );

        //添加不参与签名的sign参数，并返回报文参数
        return builder.add("sign", sign, false).convertToMap();
    }

    /**
     * Trace: if MoneyUtils.toYuanStr yields "100.00", the digits after the dot parse to 0 and
     * "100" is returned; "100.50" parses to 50 and throws BusinessException. A string ending in a
     * dot, or with more fractional digits than an Integer holds, fails in Integer.valueOf with
     * NumberFormatException.
     */
    public static String  aquireMoney(Double amount) throws Exception {
		String money  = MoneyUtils.toYuanStr(amount);
        if(money.contains(".")) {
            int index = money.indexOf(".");
            Integer decimalMoney = Integer.valueOf(money.substring(index + 1));
            if(decimalMoney == 0) {
                return money.substring(0, index);
            } else {
                throw new BusinessException("请输入整数金额！");
            }

        } else {
            return money;
        }
    }

}
