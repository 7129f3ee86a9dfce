/*
 * Reuses LfbPayDispatcher unchanged under its own bean name.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component("huiChengPayDispatcher")
public class HuiChengPayDispatcher extends LfbPayDispatcher
{

}
