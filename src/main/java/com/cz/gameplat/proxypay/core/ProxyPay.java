package com.cz.gameplat.proxypay.core;

/**
 * 说明：代付接口
 */
public interface ProxyPay
{

	/**
	 * 接口名称
	 * @return
	 */
	public String getName();

	/**
	 * 默认余额查询地址
	 * @return
     */
	public String getDefaultQueryBalanceUrl();


	/**
	 * 默认代付地址
	 * @return
     */
	public String getDefaultProxyPayUrl();

	/**
	 * 代付
	 * @param proxyPayBean
	 * @return
	 */
	public ProxyPayBackBean pay(ProxyPayBean proxyPayBean) throws Exception;

	/**
	 * 查询余额
	 * @param proxyPayInfo
	 * @return
	 * @throws Exception
     */
	public Double queryBalance(ProxyPayInfo proxyPayInfo) throws Exception;
}
