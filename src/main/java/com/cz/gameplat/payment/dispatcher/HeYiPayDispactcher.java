/*
 * Registers a payment dispatcher bean that inherits all its behaviour from WenPayDispatcher
 * unchanged.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("heYiPayDispactcher")
public class HeYiPayDispactcher extends WenPayDispatcher {

}
