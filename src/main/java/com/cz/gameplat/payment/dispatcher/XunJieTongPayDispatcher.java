package com.cz.gameplat.payment.dispatcher;

import org.springframework.stereotype.Component;

/**
 * 迅捷通
 */
@Component("xunJieTongPayDispatcher")
public class XunJieTongPayDispatcher extends GreatWallPayDispatcher {
}
