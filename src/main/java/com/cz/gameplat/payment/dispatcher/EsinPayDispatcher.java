/*
 * Registers the inherited RuYiPayDispatcher behaviour unchanged as its own Spring bean.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("esinPayDispatcher")
public class EsinPayDispatcher extends RuYiPayDispatcher  {

}
