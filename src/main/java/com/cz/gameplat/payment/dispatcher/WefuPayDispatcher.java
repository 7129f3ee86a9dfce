package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * WEFU支付
 */
@Component("wefuPayDispatcher")
public class WefuPayDispatcher extends DdBillDispatcher {

}
