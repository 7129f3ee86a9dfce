/*
 * Registers a Spring bean that reuses P163Dispatcher's behaviour unchanged.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("yuYuPayDispatcher")
public class YuYuPayDispatcher extends P163Dispatcher{
}
