/*
 * Reuses YiMaPayDispatcher's behaviour unchanged, registered under the bean name jKPayDispatcher.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("jKPayDispatcher")
public class JKPayDispatcher extends YiMaPayDispatcher {


}
