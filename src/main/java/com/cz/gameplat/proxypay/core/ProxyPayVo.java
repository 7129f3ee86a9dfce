/*
 * Describes a payout interface: a name, a code, and the default balance-query and payout URLs. All
 * four are set together by the constructor and can be changed later through setters. The name and
 * URL fields match what ProxyPay's getName and default-URL methods return, while code has no
 * counterpart in ProxyPay.
 */
package com.cz.gameplat.proxypay.core;

/**
 * 说明：VO
 */
public class ProxyPayVo
{
	private String name;
	private String code;
	/**
	 * 默认查询地址
	 */
	private String defaultQueryBalanceUrl;
	/**
	 * 默认代付地址
	 */
	private String defaultProxyPayUrl;

	/**
	 * Arguments go in the order name, code, query URL, payout URL. Swapping the two URLs still
	 * compiles because all four are Strings.
	 */
	public ProxyPayVo(String name, String code, String defaultQueryBalanceUrl, String defaultProxyPayUrl)
	{
		this.name = name;
		this.code = code;
		this.defaultQueryBalanceUrl = defaultQueryBalanceUrl;
		this.defaultProxyPayUrl = defaultProxyPayUrl;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getDefaultQueryBalanceUrl()
	{
		return defaultQueryBalanceUrl;
	}

	public void setDefaultQueryBalanceUrl(String defaultQueryBalanceUrl)
	{
		this.defaultQueryBalanceUrl = defaultQueryBalanceUrl;
	}

	public String getDefaultProxyPayUrl()
	{
		return defaultProxyPayUrl;
	}

	public void setDefaultProxyPayUrl(String defaultProxyPayUrl)
	{
		this.defaultProxyPayUrl = defaultProxyPayUrl;
	}
}
