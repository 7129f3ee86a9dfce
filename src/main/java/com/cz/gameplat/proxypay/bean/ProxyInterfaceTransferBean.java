/*
 * Wraps a single banks string as a JSON extension parameter, with static helpers that convert
 * between the bean and its JSON text.
 */
package com.cz.gameplat.proxypay.bean;

import com.alibaba.fastjson.JSON;

/**  
* @Description: 代付接口扩展参数JSON
*/
public class ProxyInterfaceTransferBean {

	/**  
	 * @Fields banks : 银行  
	 */  
	private String banks;
	
	public ProxyInterfaceTransferBean() {
		
	}
	
	public ProxyInterfaceTransferBean(String banks) {
		this.banks = banks;
	}
	
	
	public String getBanks() {
		return banks;
	}

	
	public void setBanks(String banks) {
		this.banks = banks;
	}

	/**
	 * Parses JSON text with fastjson, which ignores unknown keys, so text without a banks key
	 * leaves banks null.
	 */
	public static ProxyInterfaceTransferBean conver2Bean(String beanStr) {
		return JSON.parseObject(beanStr, ProxyInterfaceTransferBean.class);
	}
	
	/**
	 * Gives the same text as toString on the given bean, so banks "A,B" becomes {"banks":"A,B"}.
	 */
	public static String conver2LimitStr(ProxyInterfaceTransferBean proxyPayMerBean) {
		return JSON.toJSONString(proxyPayMerBean);
	}
	
	 @Override
	 public String toString() {
	    return JSON.toJSONString(this);
	 }
}
