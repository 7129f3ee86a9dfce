/*
 * Reuses all of MengBaoPayDispatcher's behavior under its own bean name.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("changSuPayDispatcher")
public class ChangSuPayDispatcher extends MengBaoPayDispatcher {
}
