/*
 * Registers XPay2Dispatcher's behaviour unchanged under the Spring bean name nPayDispatcher.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component(value = "nPayDispatcher")
public class NPayDispatcher extends XPay2Dispatcher {

}
