package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * 隐宝支付-(实际为高通支付)
 */
@Component("yinBaoPayDispatcher")
public class YinBaoPayDispatcher extends GaoTongPayDispatcher {

}
