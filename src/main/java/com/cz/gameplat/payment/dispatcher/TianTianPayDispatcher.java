/*
 * Registers the unchanged YingBaoPayDispatcher behaviour under the tianTianPayDispatcher bean
 * name.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("tianTianPayDispatcher")
public class TianTianPayDispatcher extends YingBaoPayDispatcher {
}
