package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * 隐邦支付-(实际为金佛卡)
 */
@Component("yinBangPayDispatcher")
public class YinBangPayDispatcher extends JinFuKaDispatcher {

}
