/*
 * Registers a Spring bean named wordfodPayDispatcher that inherits DdBillDispatcher unchanged.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("wordfodPayDispatcher")
public class WordfodPayDispatcher extends DdBillDispatcher {


}
