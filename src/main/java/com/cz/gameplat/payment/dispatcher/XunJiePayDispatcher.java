package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * 迅捷支付
 */
@Component("xunJiePayDispatcher")
public class XunJiePayDispatcher extends ZhiHuiTongPayDispatcher {
}
