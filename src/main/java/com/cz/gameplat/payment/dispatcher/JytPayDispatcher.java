/*
 * Registers the BenBenPayDispatcher behaviour unchanged under its own bean name.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("jytPayDispatcher")
public class JytPayDispatcher extends BenBenPayDispatcher {

}
