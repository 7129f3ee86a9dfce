/*
 * Reuses NewHuiDaPayDispatcher's behaviour unchanged under the bean name xiFuPayDispatcher.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("xiFuPayDispatcher")
public class XiFuPayDispatcher extends NewHuiDaPayDispatcher {

}
