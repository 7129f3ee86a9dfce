package com.cz.gameplat.proxypay.core;

/**
 * 代付结果 returned by {@link ProxyPay#pay}. ProxyPay has no implementation in the tree, so nothing
 * reads or fills this type yet.
 */
public class ProxyPayBackBean {
}
