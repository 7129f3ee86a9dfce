/*
 * Reuses TianFuPayDispatcher's behaviour unchanged under its own Spring bean name.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("juFuPayDispatcher")
public class JuFuPayDispatcher extends TianFuPayDispatcher{

}
