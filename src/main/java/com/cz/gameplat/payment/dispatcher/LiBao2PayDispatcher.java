/*
 * Registers `LiBaoPayDispatcher`'s behaviour unchanged under a second bean name.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("liBao2PayDispatcher")
public class LiBao2PayDispatcher extends LiBaoPayDispatcher {
}
