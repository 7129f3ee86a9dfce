/*
 * Extends ProxyMerchant with a proxyInterfaceName string, held by a plain getter and setter beside
 * the inherited fields.
 */
package com.cz.gameplat.proxypay.vo;

import com.cz.gameplat.proxypay.bean.ProxyMerchant;

public class ProxyMerchantVO  extends ProxyMerchant{

    private String proxyInterfaceName;

    public String getProxyInterfaceName() {
		return proxyInterfaceName;
	}

	public void setProxyInterfaceName(String proxyInterfaceName) {
		this.proxyInterfaceName = proxyInterfaceName;
	}

}
