package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * 盈宇娱乐
 */
@Component("YingYuPayDispatcher")
public class YingYuPayDispatcher extends XinMaPayDispathcher {
}
