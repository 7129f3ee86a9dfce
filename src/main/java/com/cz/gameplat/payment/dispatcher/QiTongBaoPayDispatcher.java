/*
 * Registers a dispatcher bean that reuses all of BeiFuBaoPayDispatcher's behaviour unchanged.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("qiTongBaoPayDispatcher")
public class QiTongBaoPayDispatcher extends BeiFuBaoPayDispatcher {

   
}
