/*
 * Registers the kkPayDispatcher bean and reuses XinFuBaoPayDispatcher's behaviour without adding
 * anything.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("kkPayDispatcher")
public class KkPayDispatcher extends XinFuBaoPayDispatcher {

}
