/*
 * Extends a pay-channel record with extra values: pay type names, an interface id, a merchant
 * name, a view type, a banks string, member-level strings, a limit status, a time-window switch
 * with start and end, comma-separated display amounts and a limit amount. Each field is a separate
 * nullable value with a plain getter and setter, and nothing in this class checks or combines
 * them. toString renders the whole object as JSON through fastjson.
 */
package com.cz.gameplat.payment.vo;

import com.alibaba.fastjson.JSON;
import com.cz.gameplat.payment.entity.TpPayChannel;

public class TpPayChannelVO extends TpPayChannel {

	// 付款类型名称
	private String payType;
	// 第三方支付类型名称
	private String tpPayTypeName;
	// 接口ID
	private Long tpInterfaceId;
	// 接口商户名称，作为前台条件查询条件
	private String tpMerchantName;
	// 查看类型，0是第三方商户渠道列表页面，1是金额渠道限制列表页面
	private Integer viewType;
	// 前台组装进来的银行信息
	private String banks;
	// 会员层级
	private String hyLevels;
	// 前台组装进来的限制信息
	private Integer limitStatus;
	
	// 组装前台会员层级
	private String hyLevel;
	
	// 组装进来的渠道时间是否限制
	private Integer channelTimeStatus;
	// 组装进来的渠道时间起始
	private Integer channelTimeStart;
	// 组装进来的渠道时间结束
	private Integer channelTimeEnd;
	
	// 前台组装进来的虚假金额，多个以,隔开
	private String channelShows;
	// 前台组装进来的限制金额
	private Double limitAmount;
	/**
	 * hyLevels and hyLevel are two separate fields, so setting one leaves the other unchanged.
	 */
	public String getHyLevels() {
		return hyLevels;
	}
	public void setHyLevels(String hyLevels) {
		this.hyLevels = hyLevels;
	}
	public Integer getLimitStatus() {
		return limitStatus;
	}
	public void setLimitStatus(Integer limitStatus) {
		this.limitStatus = limitStatus;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getTpPayTypeName() {
		return tpPayTypeName;
	}
	public void setTpPayTypeName(String tpPayTypeName) {
		this.tpPayTypeName = tpPayTypeName;
	}
	public Long getTpInterfaceId() {
		return tpInterfaceId;
	}
	public void setTpInterfaceId(Long tpInterfaceId) {
		this.tpInterfaceId = tpInterfaceId;
	}
	public String getTpMerchantName() {
		return tpMerchantName;
	}
	public void setTpMerchantName(String tpMerchantName) {
		this.tpMerchantName = tpMerchantName;
	}
	public Integer getViewType() {
		return viewType;
	}
	public void setViewType(Integer viewType) {
		this.viewType = viewType;
	}
	public String getBanks() {
		return banks;
	}
	public void setBanks(String banks) {
		this.banks = banks;
	}
	public String getHyLevel() {
		return hyLevel;
	}
	public void setHyLevel(String hyLevel) {
		this.hyLevel = hyLevel;
	}
	public Integer getChannelTimeStatus() {
		return channelTimeStatus;
	}
	public void setChannelTimeStatus(Integer channelTimeStatus) {
		this.channelTimeStatus = channelTimeStatus;
	}
	/**
	 * Start and end are stored as given, and nothing here checks that start comes before end or
	 * that channelTimeStatus is set.
	 */
	public Integer getChannelTimeStart() {
		return channelTimeStart;
	}
	public void setChannelTimeStart(Integer channelTimeStart) {
		this.channelTimeStart = channelTimeStart;
	}
	public Integer getChannelTimeEnd() {
		return channelTimeEnd;
	}
	public void setChannelTimeEnd(Integer channelTimeEnd) {
		this.channelTimeEnd = channelTimeEnd;
	}
	/**
	 * Kept as one string, and this class never splits it on commas.
	 */
	public String getChannelShows() {
		return channelShows;
	}
	public void setChannelShows(String channelShows) {
		this.channelShows = channelShows;
	}
	public Double getLimitAmount() {
		return limitAmount;
	}
	public void setLimitAmount(Double limitAmount) {
		this.limitAmount = limitAmount;
	}
	/**
	 * fastjson serializes through public getters, so the getters inherited from TpPayChannel
	 * appear in the JSON alongside the fields declared here.
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
