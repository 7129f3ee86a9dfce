package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * Reuses GaoTongPayDispatcher unchanged under the bean name nowToPayDispatcher.
 */
@Component("nowToPayDispatcher")
public class NowToPayDispatcher extends GaoTongPayDispatcher {
}
