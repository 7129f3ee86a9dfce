/*
 * Carries a third-party withdrawal amount and count, both null until set, and prints itself as
 * JSON.
 */
package com.cz.gameplat.report.bean;

import com.alibaba.fastjson.JSON;

/**
 * 类描述: 第三方出款数量与金额
 */
public class ReportThirdWithDrawVo {
    
    // 第三方出款金额
    private Double thirdWithdrawMoney;
    
    // 第三方出款数量
    private Integer thirdWithdrawCount;

    public Double getThirdWithdrawMoney() {
	return thirdWithdrawMoney;
    }

    public void setThirdWithdrawMoney(Double thirdWithdrawMoney) {
	this.thirdWithdrawMoney = thirdWithdrawMoney;
    }

    public Integer getThirdWithdrawCount() {
	return thirdWithdrawCount;
    }

    public void setThirdWithdrawCount(Integer thirdWithdrawCount) {
	this.thirdWithdrawCount = thirdWithdrawCount;
    }

    /**
     * fastjson reads both getters and by default leaves out null fields, so an unset value is
     * missing from the string.
     */
    @Override
    public String toString() {
	return JSON.toJSONString(this);
    }
}
