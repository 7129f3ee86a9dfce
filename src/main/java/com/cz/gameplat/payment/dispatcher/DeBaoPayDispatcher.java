package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * Ddbill分发
 */
@Component("deBaoPayDispatcher")
public class DeBaoPayDispatcher extends DdBillDispatcher {

}
