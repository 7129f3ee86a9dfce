/*
 * Registers the inherited DdBillDispatcher behaviour, unchanged, under the bean name
 * zhiFuDispatcher.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("zhiFuDispatcher")
public class ZhiFuDispatcher extends DdBillDispatcher {

}
