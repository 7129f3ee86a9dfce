package com.cz.gameplat.payment.dispatcher;

/**
 * Parent of {@link TianPayDispatcher}. This provider's own protocol is not in the tree; it is taken to be
 * the package's most common one (pay_memberid ... pay_md5sign, MD5 of the sorted parameters with
 * "&key="), implemented by {@link AiShangPayDispatcher}. Not a bean itself: only the subclass is
 * registered.
 */
public class SuHuiTongPayDispatcher extends AiShangPayDispatcher {

}
