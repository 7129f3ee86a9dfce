/*
 * Registers the boQingPayDispatcher bean, which reuses NanGuaPayDispatcher unchanged.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("boQingPayDispatcher")
public class boQingPayDispatcher extends NanGuaPayDispatcher {

}
