/*
 * Reuses UpgradeLiBaoPayDispatcher's behaviour unchanged under a separate Spring bean name.
 */
package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

@Component(value = "xinYiTongPayDispatcher")
public class XinYiTongPayDispatcher extends UpgradeLiBaoPayDispatcher
{

}
