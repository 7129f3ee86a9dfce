package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * WeiElement微盈支付
 */
@Component("weiElementPayDispatcher")
public class WeiElementPayDispatcher extends SuYiPayDispatcher {

}
