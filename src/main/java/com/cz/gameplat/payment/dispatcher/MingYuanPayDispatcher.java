/*
 * Registers HaoAPayDispatcher's behaviour unchanged under the Spring bean name
 * mingYuanPayDispatcher.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component(value = "mingYuanPayDispatcher")
public class MingYuanPayDispatcher extends HaoAPayDispatcher {

}
