/*
 * Registers the ztbPayDispatcher bean, which inherits all its behavior from DdBillDispatcher.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("ztbPayDispatcher")
public class ZtbPayDispatcher extends DdBillDispatcher {
    
}
