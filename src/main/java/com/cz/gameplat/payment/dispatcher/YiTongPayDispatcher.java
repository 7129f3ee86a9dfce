package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 *
 * @Description 亿通支付，使用P163Dispatcher
 *
 */
@Component("yiTongPayDispatcher")
public class YiTongPayDispatcher extends P163Dispatcher {

}
