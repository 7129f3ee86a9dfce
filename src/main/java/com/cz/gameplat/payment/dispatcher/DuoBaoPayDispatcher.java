/*
 * Registers P163Dispatcher's behaviour unchanged as a separate Spring bean under its own name.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("duoBaoPayDispatcher")
public class DuoBaoPayDispatcher extends P163Dispatcher {
}
