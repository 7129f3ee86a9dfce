/*
 * Stand-in for the payment and payout gateways (billing services) that the recharge and payout
 * dispatchers call. Their addresses are data: point a tp_interface / tp_pay_type / pp_interface
 * dispatch_url (or order_query_url) at http://127.0.0.1:18089/<path>. It answers each gateway
 * protocol below in the shape its dispatcher parses; it checks no signature, every payment it
 * hands out a page for stays unpaid, every order it is asked about is unpaid, and every payout
 * it is sent is accepted (still in progress).
 *   /pay/aipay        AIPayDispatcher                JSON result_code/code_url
 *   /pay/greatwall    GreatWallPayDispatcher         JSON respCode/barCode
 *   /query/greatwall  GreatWallPayDispatcher query   JSON payStatus 0 (unpaid)
 *   /pay/liangyin     LiangYinPayDispatcher          JSON result/data
 *   /pay/mingshu      MingShuPayDispatcher           JSON code/codeHtml (Base64 of the page URL)
 *   /pay/baifu        BaiFuPayDispatcher             JSON resultCode/CodeUrl
 *   /payout/huitao    HuiTaoProxyPayDispatcher       JSON RespContent.TransStatus "transing"
 *   /cashier/<order>  the gateway's own (unpaid) cashier page that the answers above point to
 */
package com.cz.standin;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "standins.enabled", havingValue = "true")
public class PaymentGatewayStandIn extends StandInServer {

    @Value("${standins.payment.port:18089}")
    private int port;

    @Override
    protected int getPort() {
        return port;
    }

    @Override
    protected Reply handle(String method, String path, Map<String, String> params, String body) {
        Map<String, Object> json = body.trim().startsWith("{") ? JSON.parseObject(body) : null;
        switch (path) {
            case "/pay/aipay":
                return answer("result_code", "00", "result_msg", "ok", "code_url", cashier(params.get("order_no")));
            case "/pay/greatwall":
                return answer("respCode", "00", "message", "ok", "barCode", cashier(params.get("traceno")));
            case "/query/greatwall":
                return answer("respCode", 1, "payStatus", 0, "payTime", "", "transNo", "");
            case "/pay/liangyin":
                return answer("result", "true", "data", cashier(params.get("attach")));
            case "/pay/mingshu":
                String url = cashier(json == null ? null : String.valueOf(json.get("transactionId")));
                return answer("code", "00", "codeHtml",
                        Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)));
            case "/pay/baifu":
                // The body is "paramData=" followed by the JSON of the request.
                Map<String, Object> data = JSON.parseObject(body.substring(body.indexOf('{')));
                return answer("resultCode", "00", "resultMsg", "ok", "CodeUrl",
                        cashier(String.valueOf(data.get("orderNum"))));
            case "/payout/huitao":
                return answer("RespCode", "0000", "RespContent", Map.of("TransStatus", "transing"));
            default:
                if (path.startsWith("/cashier/")) {
                    return new Reply(200, "text/html", "<html><body>order " + path.substring(9)
                            + ": unpaid</body></html>");
                }
                return Reply.notFound();
        }
    }

    private String cashier(String orderNo) {
        return "http://127.0.0.1:" + port + "/cashier/" + orderNo;
    }

    private static Reply answer(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return Reply.json(JSON.toJSONString(map));
    }
}
