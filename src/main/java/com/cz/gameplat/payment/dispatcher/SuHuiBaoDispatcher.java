/*
 * Exposes DdBillDispatcher's behaviour unchanged under the suHuiBaoDispatcher bean name.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("suHuiBaoDispatcher")
public class SuHuiBaoDispatcher extends DdBillDispatcher {
}
