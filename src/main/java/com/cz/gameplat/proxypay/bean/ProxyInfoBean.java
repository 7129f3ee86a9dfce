/*
 * Holds a payout count and amount pair, which ProxyMerchantDao.updateProxyPayMoney adds to a
 * merchant's running totals; toString emits it as JSON.
 */
package com.cz.gameplat.proxypay.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/** 
 * @Description: 代付次数金额JSON
 */
public class ProxyInfoBean implements Serializable{

	/**
	 * A fixed value keeps Java serialization compatible when the class changes.
	 */
	private static final long serialVersionUID = -3546957376584278721L;
	
	/**  
	 * @Fields proxyTimes : 代付次数  
	 */  
	private Integer proxyTimes;
	
	/**  
	 * @Fields proxyAmount : 代付金额  
	 */  
	private Double proxyAmount;
	
	
	/**
	 * Both values are stored as given and neither is checked, so either may be null.
	 */
	public ProxyInfoBean(Integer proxyTimes, Double proxyAmount) {
		this.proxyTimes = proxyTimes;
		this.proxyAmount = proxyAmount;
	}

	public Integer getProxyTimes() {
		return proxyTimes;
	}

	public void setProxyTimes(Integer proxyTimes) {
		this.proxyTimes = proxyTimes;
	}

	public Double getProxyAmount() {
		return proxyAmount;
	}

	public void setProxyAmount(Double proxyAmount) {
		this.proxyAmount = proxyAmount;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
	
	
}
