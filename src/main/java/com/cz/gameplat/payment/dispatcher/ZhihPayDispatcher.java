package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * @description: 智汇付
 */
@Component("zhihPayDispatcher")
public class ZhihPayDispatcher extends DdBillDispatcher {

}
