/*
 * Registers a bean named wPayDispatcher that inherits all behaviour from DdBillDispatcher.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("wPayDispatcher")
public class WPayDispatcher extends DdBillDispatcher {
}
