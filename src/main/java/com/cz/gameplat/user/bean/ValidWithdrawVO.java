/*
 * Carries the result of a withdrawal audit for one user over a time window: deposit and discount
 * totals, bet volumes per category, pass flags and the deductions that follow from them. It only
 * holds values through getters and setters. None of the figures are computed or cross-checked
 * here, so a caller that sets discountDeduct and mormDeduct must also keep allDeduct equal to
 * their sum.
 */
package com.cz.gameplat.user.bean;

/**
 * <p>
 * 有效取款VO
 * </P>
 */
public class ValidWithdrawVO {

	private Long id;

    private Long userId;
    
    private String userAccount;
    
    /**
     * The window bounds are kept as strings and never parsed here, so their format is whatever the
     * producer wrote and the consumer expects.
     */
    private String beginTime;
    
    private String endTime;
	//成功充值金额+ 成功优惠
    private Double rechMoney;
    //成功优惠
    private Double discountMoney;
    //cp有效打码量
    private Double cpDml;
    //体育打码量
    private Double sportsDml;
    //视讯打码量
    private Double videoDml;
    //无法参与顺序申请优惠的打码量要求(打码>流水,包括有流水无打码本金的申请优惠)
    private Double discountDml;
    //顺序申请优惠是否达标
    private Boolean discountAdopt;
    //顺序申请优惠扣款
    private Double discountDeduct;
    //副玩法打码量,bbin+皇冠无需稽核代表的打码,此处只包含oseamini视讯和各彩种打码
    private Double mormDml;
    //常规稽核打码量放松限额,总存款- 总提现(若是负数,稽核不扣款)
    private Double relaxQuota;
    //常规稽核是否达标
    private Boolean mormAdopt;
    //民生稽核不扣款表示,稽核可以顺序领取优惠表示
    private Boolean civilMoneyFlag;
    //常规稽核该扣款
    private Double mormDeduct;
    //顺序优惠和常规稽核共同扣款合计
    private Double allDeduct;
    //是否处理过
    private Integer status;

	/**
	 * status is a boxed Integer and is null until set, so code that compares it with == to a
	 * number, or otherwise unboxes it, must check for null first.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Double getRechMoney() {
		return rechMoney;
	}

	public void setRechMoney(Double rechMoney) {
		this.rechMoney = rechMoney;
	}

	public Double getDiscountMoney() {
		return discountMoney;
	}

	public void setDiscountMoney(Double discountMoney) {
		this.discountMoney = discountMoney;
	}

	/**
	 * Bet volumes are split across cpDml, sportsDml, videoDml, discountDml and mormDml; the class
	 * keeps no total, so any sum has to be formed by the caller.
	 */
	public Double getCpDml() {
		return cpDml;
	}

	public void setCpDml(Double cpDml) {
		this.cpDml = cpDml;
	}

	public Double getSportsDml() {
		return sportsDml;
	}

	public void setSportsDml(Double sportsDml) {
		this.sportsDml = sportsDml;
	}

	public Double getVideoDml() {
		return videoDml;
	}

	public void setVideoDml(Double videoDml) {
		this.videoDml = videoDml;
	}

	public Double getDiscountDeduct() {
		return discountDeduct;
	}

	public void setDiscountDeduct(Double discountDeduct) {
		this.discountDeduct = discountDeduct;
	}

	public Double getDiscountDml() {
		return discountDml;
	}

	public void setDiscountDml(Double discountDml) {
		this.discountDml = discountDml;
	}

	/**
	 * The pass flags are boxed Booleans; a null flag means unset, and using it directly in a
	 * condition unboxes it and throws NullPointerException.
	 */
	public Boolean getDiscountAdopt() {
		return discountAdopt;
	}

	public void setDiscountAdopt(Boolean discountAdopt) {
		this.discountAdopt = discountAdopt;
	}

	public Double getMormDml() {
		return mormDml;
	}

	public void setMormDml(Double mormDml) {
		this.mormDml = mormDml;
	}

	public Double getRelaxQuota() {
		return relaxQuota;
	}

	public void setRelaxQuota(Double relaxQuota) {
		this.relaxQuota = relaxQuota;
	}

	public Boolean getMormAdopt() {
		return mormAdopt;
	}

	public void setMormAdopt(Boolean mormAdopt) {
		this.mormAdopt = mormAdopt;
	}

	public Boolean getCivilMoneyFlag() {
		return civilMoneyFlag;
	}

	public void setCivilMoneyFlag(Boolean civilMoneyFlag) {
		this.civilMoneyFlag = civilMoneyFlag;
	}

	public Double getMormDeduct() {
		return mormDeduct;
	}

	public void setMormDeduct(Double mormDeduct) {
		this.mormDeduct = mormDeduct;
	}

	public Double getAllDeduct() {
		return allDeduct;
	}

	public void setAllDeduct(Double allDeduct) {
		this.allDeduct = allDeduct;
	}

}
