/*
 * Registers a Spring bean that reuses GreatWallPayDispatcher unchanged, adding no members.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * Code resolving the bean name onlinePayDispatcher gets the parent's inherited behaviour.
 */
@Component("onlinePayDispatcher")
public class OnlinePayDispatcher extends GreatWallPayDispatcher {
}
