package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * 聚游
 * 
 */
@Component("juYouPayDispatcher")
public class JuYouPayDispatcher extends P163Dispatcher {

}
