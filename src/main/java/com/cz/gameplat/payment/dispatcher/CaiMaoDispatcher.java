package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * 描   述:  与DD支付业务相同
 */
@Component("caiMaoDispatcher")
public class CaiMaoDispatcher extends DdBillDispatcher{


}
