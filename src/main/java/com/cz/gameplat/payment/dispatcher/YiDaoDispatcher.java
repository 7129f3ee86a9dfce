package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * 同DdBill支付
 */
@Component("yiDaoDispatcher")
public class YiDaoDispatcher extends DdBillDispatcher {

}
