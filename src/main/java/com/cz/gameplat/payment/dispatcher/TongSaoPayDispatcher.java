package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * 统扫支付通道，沿用长城宝的处理
 */
@Component("tongSaoPayDispatcher")
public class TongSaoPayDispatcher extends GreatWallPayDispatcher {

}
