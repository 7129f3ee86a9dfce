/*
 * Exposes APayDispatcher's behaviour unchanged under the bean name xytPayDispatcher.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("xytPayDispatcher")
public class XytPayDispatcher extends APayDispatcher{
}
