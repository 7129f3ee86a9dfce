/*
 * Registers the inherited SuiYiPayDispatcher behaviour unchanged under the Spring bean name
 * "ydPayDispatcher".
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("ydPayDispatcher")
public class YdPayDispatcher extends SuiYiPayDispatcher {
}
