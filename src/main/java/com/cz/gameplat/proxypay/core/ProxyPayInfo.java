package com.cz.gameplat.proxypay.core;

/**
 * 代付接口信息 handed to {@link ProxyPay}. ProxyPay has no implementation in the tree, so nothing
 * reads or fills this type yet.
 */
public class ProxyPayInfo {
}
