package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * 轩扬支付
 */
@Component("xuanYangPayDispatcher")
public class XuanYangPayDispatcher extends HaoAPayDispatcher {

}
