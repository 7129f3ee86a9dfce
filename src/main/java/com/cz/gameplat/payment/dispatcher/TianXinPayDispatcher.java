/*
 * Registers a separately named bean that behaves exactly like HaoAPayDispatcher.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("tianXinPayDispatcher")
public class TianXinPayDispatcher extends HaoAPayDispatcher {

}
