/*
 * Registers a Spring bean that inherits all of YiDianPayDispatcher's behaviour unchanged.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("yuChengPayDispatcher")
public class YuChengPayDispatcher extends YiDianPayDispatcher {

}
