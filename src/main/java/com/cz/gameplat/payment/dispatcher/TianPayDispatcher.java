/*
 * Registers the unchanged SuHuiTongPayDispatcher behaviour under the tianPayDispatcher bean name.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("tianPayDispatcher")
public class TianPayDispatcher extends SuHuiTongPayDispatcher {

}
