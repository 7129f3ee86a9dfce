/*
 * Registers the inherited GaoTongPayDispatcher behaviour under its own bean name.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("jiePayDispatcher")
public class JiePayDispatcher extends GaoTongPayDispatcher {}
