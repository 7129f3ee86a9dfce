/*
 * Registers, under its own bean name, a dispatcher that inherits all of P163Dispatcher's behaviour
 * unchanged.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("huiYinPayDispatcher")
public class HuiYinPayDispatcher extends P163Dispatcher {

}
