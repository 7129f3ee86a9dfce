/*
 * Registers a separate bean that reuses DdBillDispatcher's behaviour unchanged.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("zhiTongBaoDispatcher")
public class ZhiTongBaoDispatcher extends DdBillDispatcher{

}
