/*
 * Exposes GeiLi2Dispatcher's behaviour unchanged under the shungHuiPayDispatcher bean name.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("shungHuiPayDispatcher")
public class ShungHuiPayDispatcher extends GeiLi2Dispatcher {

}
