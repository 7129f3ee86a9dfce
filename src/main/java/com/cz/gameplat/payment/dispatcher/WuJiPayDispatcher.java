/*
 * Registers a Spring bean named wuJiPayDispatcher that inherits BeiErPayDispatcher unchanged.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("wuJiPayDispatcher")
public class WuJiPayDispatcher extends BeiErPayDispatcher{

}
