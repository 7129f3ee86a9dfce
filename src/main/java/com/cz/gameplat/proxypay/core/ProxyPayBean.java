/*
 * Carries one payout request to ProxyPay.pay as a single object: the interface configuration to
 * use, the withdrawal order id, the amount, and the card owner and number.
 */
package com.cz.gameplat.proxypay.core;

public class ProxyPayBean
{

	/**
	 * 代付接口
	 */
	private ProxyPayInfo proxyPayInfo;

	/**
	 * 提款订单id
	 */
	private Long userWithdrawId;

	/**
	 * 提款金额
	 */
	private Double amount;

	/**
	 * 开户名
	 */
	private String cardOwner;

	/**
	 * 卡号
	 */
	private String cardNo;

	public ProxyPayInfo getProxyPayInfo()
	{
		return proxyPayInfo;
	}

	public void setProxyPayInfo(ProxyPayInfo proxyPayInfo)
	{
		this.proxyPayInfo = proxyPayInfo;
	}

	public Long getUserWithdrawId()
	{
		return userWithdrawId;
	}

	public void setUserWithdrawId(Long userWithdrawId)
	{
		this.userWithdrawId = userWithdrawId;
	}

	/**
	 * The amount is a nullable Double, and no rounding or range check is applied here.
	 */
	public Double getAmount()
	{
		return amount;
	}

	public void setAmount(Double amount)
	{
		this.amount = amount;
	}

	public String getCardOwner()
	{
		return cardOwner;
	}

	public void setCardOwner(String cardOwner)
	{
		this.cardOwner = cardOwner;
	}

	public String getCardNo()
	{
		return cardNo;
	}

	public void setCardNo(String cardNo)
	{
		this.cardNo = cardNo;
	}

}
