package com.cz.gameplat.lottery.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable holder for one bet line. No getter or setter checks anything, so every field,
 * including the boxed numbers, stays null until set and accepts null.
 */
public class BetContent implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 5575329074708593510L;
	private String code; // 投注号码
	private String cateName; // 投注玩法(大类)
	private Double money; // 投注金额
	private String betInfo; // 投注号码(数字)或形态(中文) ; 中文需要转换
	private String odds; // 赔率code; 需要验证；
	private String oddsName;
	private Double totalMoney; // 总投注金额
	private Integer totalNums; // 总投注数
	private String lotteryFormula; // 玩法公式: 会桌，直属； 用于拼装龙虎赔率；
	private String catePaths; // 玩法大类全路径(排除玩法大类): 比如 两面-大小 等
	private String orderNo; // 订单号
	private Double rebate; // 显示用返水比例
	private Integer multiple;// 投注倍数
	/**
	 * Only 1 and 2 are listed for betModel and model; nothing in this class rejects other values.
	 */
	private Integer betModel;// 下注类型 1=条，2=笔
	private Integer model;// 模式类型 1=圆盘，2=传统

	/**
	 * Date holds an instant only; the yyyy-MM-dd HH:mm:ss pattern applies only when the value is
	 * rendered as text.
	 */
	private Date betStartTime;// 开始投注时间 yyyy-MM-dd HH:mm:ss
	private Date betEndTime;// 结束投注时间 yyyy-MM-dd HH:mm:ss
	/**
	 * Example: "1,7" selects the first and seventh positions; poschooseName lists the matching
	 * names in the same comma-separated order.
	 */
	private String poschoose;// 购买位置组合，逗号分割(如 7 表示第七个位置下单)，六合彩位置最大53，北京赛车最大10
	private String poschooseName;// 购买位置组合中文名称，逗号分割
	/**
	 * Kept as a String, unlike the two Date fields, so its format is whatever the caller supplies.
	 */
	private String statDate; // 结算日期,seller_stat_date字段
	
	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public String getBetInfo() {
		return betInfo;
	}

	public void setBetInfo(String betInfo) {
		this.betInfo = betInfo;
	}

	/**
	 * @return the odds
	 */
	public String getOdds() {
		return odds;
	}

	/**
	 * @param odds the odds to set
	 */
	public void setOdds(String odds) {
		this.odds = odds;
	}


	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}


	/**
	 * @return the catePaths
	 */
	public String getCatePaths() {
		return catePaths;
	}

	/**
	 * @param catePaths the catePaths to set
	 */
	public void setCatePaths(String catePaths) {
		this.catePaths = catePaths;
	}

	/**
	 * @return the rebate
	 */
	public Double getRebate() {
		return rebate;
	}

	/**
	 * @param rebate the rebate to set
	 */
	public void setRebate(Double rebate) {
		this.rebate = rebate;
	}

	/**
	 * @return the orderNo
	 */
	public String getOrderNo() {
		return orderNo;
	}

	/**
	 * @param orderNo the orderNo to set
	 */
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * @return the totalMoney
	 */
	public Double getTotalMoney() {
		return totalMoney;
	}

	/**
	 * @param totalMoney the totalMoney to set
	 */
	public void setTotalMoney(Double totalMoney) {
		this.totalMoney = totalMoney;
	}

	/**
	 * @return the totalNums
	 */
	public Integer getTotalNums() {
		return totalNums;
	}

	/**
	 * @param totalNums the totalNums to set
	 */
	public void setTotalNums(Integer totalNums) {
		this.totalNums = totalNums;
	}

	/**
	 * @return the lotteryFormula
	 */
	public String getLotteryFormula() {
		return lotteryFormula;
	}

	/**
	 * @param lotteryFormula the lotteryFormula to set
	 */
	public void setLotteryFormula(String lotteryFormula) {
		this.lotteryFormula = lotteryFormula;
	}
	
	

	/**
	 * @return the multiple
	 */
	public Integer getMultiple() {
		return multiple;
	}

	/**
	 * @param multiple the multiple to set
	 */
	public void setMultiple(Integer multiple) {
		this.multiple = multiple;
	}

	

	public Integer getBetModel() {
		return betModel;
	}

	public void setBetModel(Integer betModel) {
		this.betModel = betModel;
	}

	public Integer getModel() {
		return model;
	}

	public void setModel(Integer model) {
		this.model = model;
	}

	public Date getBetStartTime() {
		return betStartTime;
	}

	public void setBetStartTime(Date betStartTime) {
		this.betStartTime = betStartTime;
	}

	public Date getBetEndTime() {
		return betEndTime;
	}

	public void setBetEndTime(Date betEndTime) {
		this.betEndTime = betEndTime;
	}
	

	public String getPoschoose() {
		return poschoose;
	}

	public void setPoschoose(String poschoose) {
		this.poschoose = poschoose;
	}

	public String getOddsName() {
		return oddsName;
	}

	public void setOddsName(String oddsName) {
		this.oddsName = oddsName;
	}

	public String getPoschooseName() {
		return poschooseName;
	}

	public void setPoschooseName(String poschooseName) {
		this.poschooseName = poschooseName;
	}

	
	public String getStatDate() {
		return statDate;
	}

	public void setStatDate(String statDate) {
		this.statDate = statDate;
	}

	/**
	 * Prints every field, including order number and amounts; string concatenation turns null
	 * fields into "null" rather than failing.
	 */
	@Override
	public String toString() {
		return "BetContent [code=" + code + ", cateName=" + cateName + ", money=" + money + ", betInfo=" + betInfo
				+ ", odds=" + odds + ", oddsName=" + oddsName + ", totalMoney=" + totalMoney + ", totalNums="
				+ totalNums + ", lotteryFormula=" + lotteryFormula + ", catePaths=" + catePaths + ", orderNo=" + orderNo
				+ ", rebate=" + rebate + ", multiple=" + multiple + ", betModel=" + betModel + ", model=" + model
				+ ", betStartTime=" + betStartTime + ", betEndTime=" + betEndTime + ", poschoose=" + poschoose
				+ ", poschooseName=" + poschooseName + ", statDate=" + statDate + "]";
	}

	
	
}
