/*
 * Serializable recharge settings, shared by the bank, WeChat, Alipay, online-pay and manual-pay
 * limits. They hold a discount mode checked against Discount, two percentage-and-cap pairs,
 * single-recharge minimum and maximum, a dml multiple and ratio, a time interval, a
 * verification-code switch and a restriction that applies after a recharge is cancelled. Only
 * canceRechLmit has a default, and toString prints every field.
 */
package com.cz.gameplat.sys.limit;

import com.cz.framework.valid.Edit;
import com.cz.framework.valid.Save;
import com.cz.gameplat.sys.limit.enums.Discount;

import java.io.Serializable;

public class UserRechLimit implements Serializable{
	
	private static final long serialVersionUID = 7813742258220632251L;

	/**
	 * The custom Enum constraint ties this value to the Discount enum and runs only in the Save
	 * and Edit validation groups. A validation run in any other group skips this field.
	 */
	@com.cz.framework.valid.Enum(groups = {Save.class,Edit.class},eClass=Discount.class)
	private Integer discount;
	
	/**
	 * Paired with upperLimit by name. otherPercentage and otherUpperLimit form the second pair.
	 */
	private Double percentage;
	
	private Double maxMoney;
	
	private Double minMoney;
	
	private Double upperLimit;
	
	private Double otherPercentage;
	
	private Double otherUpperLimit;
	
	private Double dmlMultiple;

	private Double mormDmlRadio;
	
	/**
	 * An Integer with no unit stated in this class. It reads as null when unset.
	 */
	private Integer timeInterval;

	private Integer vCode;
	
	/**撤销充值后线上充值限制*/
	private Integer canceRechLmit=0;

	public Integer getDiscount() {
		return discount;
	}

	public void setDiscount(Integer discount) {
		this.discount = discount;
	}

	public Double getPercentage() {
		return percentage;
	}

	public void setPercentage(Double percentage) {
		this.percentage = percentage;
	}

	public Double getMaxMoney() {
		return maxMoney;
	}

	public void setMaxMoney(Double maxMoney) {
		this.maxMoney = maxMoney;
	}

	public Double getMinMoney() {
		return minMoney;
	}

	public void setMinMoney(Double minMoney) {
		this.minMoney = minMoney;
	}

	public Double getUpperLimit() {
		return upperLimit;
	}

	public void setUpperLimit(Double upperLimit) {
		this.upperLimit = upperLimit;
	}

	public Double getOtherPercentage() {
		return otherPercentage;
	}

	public void setOtherPercentage(Double otherPercentage) {
		this.otherPercentage = otherPercentage;
	}

	public Double getOtherUpperLimit() {
		return otherUpperLimit;
	}

	public void setOtherUpperLimit(Double otherUpperLimit) {
		this.otherUpperLimit = otherUpperLimit;
	}

	public Double getDmlMultiple() {
		return dmlMultiple;
	}

	public void setDmlMultiple(Double dmlMultiple) {
		this.dmlMultiple = dmlMultiple;
	}

	public Double getMormDmlRadio() {
		return mormDmlRadio;
	}

	public void setMormDmlRadio(Double mormDmlRadio) {
		this.mormDmlRadio = mormDmlRadio;
	}

	public Integer getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(Integer timeInterval) {
		this.timeInterval = timeInterval;
	}

	public Integer getvCode() {
		return vCode;
	}

	public void setvCode(Integer vCode) {
		this.vCode = vCode;
	}

    /**
     * Starts at 0 rather than null, unlike every other field here, so a new instance reads 0 until
     * set. The setter can still store null.
     */
    public Integer getCanceRechLmit() {
        return canceRechLmit;
    }

    public void setCanceRechLmit(Integer canceRechLmit) {
        this.canceRechLmit = canceRechLmit;
    }

	/**
	 * Prints every field, including canceRechLmit. A new field appears in the output only if it is
	 * added to this string.
	 */
	@Override
	public String toString() {
		return "UserRechLimit [discount=" + discount + ", percentage=" + percentage + ", maxMoney=" + maxMoney
				+ ", minMoney=" + minMoney + ", upperLimit=" + upperLimit + ", otherPercentage=" + otherPercentage
				+ ", otherUpperLimit=" + otherUpperLimit + ", dmlMultiple=" + dmlMultiple + ", mormDmlRadio="
				+ mormDmlRadio + ", timeInterval=" + timeInterval + ", vCode=" + vCode
				+ ", canceRechLmit=" + canceRechLmit + "]";
	}
}
