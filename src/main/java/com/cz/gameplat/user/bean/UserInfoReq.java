package com.cz.gameplat.user.bean;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 会员查询条件. Every filter left null (or false, or 0 for the counts) is not applied. accoutList is never null.
 */
public class UserInfoReq {

	private Long userId;
	private String account;
	/**
	 * May hold null internally, because only the getter hides that. Code inside this class must
	 * not assume a list is present.
	 */
	private List<String> accoutList;
	/**
	 * Only a switch for account. The text to match stays in account, and the switch defaults to
	 * false.
	 */
	private boolean accountFuzzy;
	private String nickname;
	private String fullName;
	/**
	 * The switch for fullName, stored apart from the name itself. It is false unless set.
	 */
	private boolean fullNameFuzzy;
	private String phone;
	private String email;
	private String qq;
	private String weixin;
	private Long superId;
	private String agentAccount;
	private String superPath;
	private String intrCode;
	private String type;
	private Integer receive;
	private Integer perfectInfo;
	private String regIp;
	/**
	 * The switch for regIp, false by default. loginIp has no such switch.
	 */
	private boolean regIpFuzzy;
	private String loginIp;
	/**
	 * An exact amount kept beside the moneyFrom/moneyTo range. The class keeps all three and does
	 * not check that the lower bound is not above the upper one.
	 */
	private Double money;
	private Double moneyFrom;
	private Double moneyTo;
	private Integer limitBet;
	private Integer limitRech;
	/**
	 * Because the getter is getIsDayWage, the bean property is named isDayWage, prefix included.
	 */
	private Integer isDayWage;
	private String hyLevel;
	/**
	 * Unlike accoutList, this getter returns null when nothing was set, so callers must check for
	 * null before iterating.
	 */
	private List<String> levelList;
	private Integer dlLevel;
	/**
	 * A min/max pair kept beside the exact dlLevel. None of the three values are checked against
	 * each other.
	 */
	private Integer minDlLevel;
	private Integer maxDlLevel;
	/**
	 * A boxed Boolean read through getIsDl, so the bean property is isDl and has three states:
	 * null, true and false.
	 */
	private Boolean isDl;
	/**
	 * startDate and endDate form one pair, unrelated here to the four login date fields below.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * An Integer code whose values are not defined in this class.
	 */
	private Integer state;
	private String cardNo;
	private Integer daysWithoutRech;
	private boolean noRech;
	private boolean noSecRech;
	/**
	 * A primitive int, so 0 is both the default and a value a caller could set, and the bean
	 * cannot tell the two apart. The same holds for uwCount.
	 */
	private int rechCount;
	private Double rechMoneyFrom;
	private Double rechMoneyTo;
	private int uwCount;
	private Double uwMoney;
	private Double pointsFrom;
	private Double pointsTo;
	/**
	 * Four login bounds in two styles, a From/To range and Before/After cut-offs, each stored
	 * independently. Nothing here stops both styles from being set together.
	 */
	private Date loginDateFrom;
	private Date loginDateTo;
	private Date loginDateBefore;
	private Date loginDateAfter;
	/**
	 * orderBy and sort are free strings stored as given, with no list of allowed values here.
	 */
	private String orderBy;
	private String sort;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public List<String> getAccoutList() {
		// Substitutes the shared immutable Collections.emptyList() for null. After
		// setAccoutList(null), size() is 0 and a loop runs zero times, but add() throws
		// UnsupportedOperationException. A list that was set is returned itself rather than a
		// copy, so the caller's edits to it show up here.
		return accoutList != null ? accoutList : Collections.emptyList();
	}

	public void setAccoutList(List<String> accoutList) {
		// Null is accepted and stored, and only becomes an empty list on the way out through the
		// getter.
		this.accoutList = accoutList;
	}

	public boolean isAccountFuzzy() {
		return accountFuzzy;
	}

	public void setAccountFuzzy(boolean accountFuzzy) {
		this.accountFuzzy = accountFuzzy;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public boolean isFullNameFuzzy() {
		return fullNameFuzzy;
	}

	public void setFullNameFuzzy(boolean fullNameFuzzy) {
		this.fullNameFuzzy = fullNameFuzzy;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public Long getSuperId() {
		return superId;
	}

	public void setSuperId(Long superId) {
		this.superId = superId;
	}

	public String getAgentAccount() {
		return agentAccount;
	}

	public void setAgentAccount(String agentAccount) {
		this.agentAccount = agentAccount;
	}

	public String getSuperPath() {
		return superPath;
	}

	public void setSuperPath(String superPath) {
		this.superPath = superPath;
	}

	public String getIntrCode() {
		return intrCode;
	}

	public void setIntrCode(String intrCode) {
		this.intrCode = intrCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getReceive() {
		return receive;
	}

	public void setReceive(Integer receive) {
		this.receive = receive;
	}

	public Integer getPerfectInfo() {
		return perfectInfo;
	}

	public void setPerfectInfo(Integer perfectInfo) {
		this.perfectInfo = perfectInfo;
	}

	public String getRegIp() {
		return regIp;
	}

	public void setRegIp(String regIp) {
		this.regIp = regIp;
	}

	public boolean isRegIpFuzzy() {
		return regIpFuzzy;
	}

	public void setRegIpFuzzy(boolean regIpFuzzy) {
		this.regIpFuzzy = regIpFuzzy;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public Double getMoneyFrom() {
		return moneyFrom;
	}

	public void setMoneyFrom(Double moneyFrom) {
		this.moneyFrom = moneyFrom;
	}

	public Double getMoneyTo() {
		return moneyTo;
	}

	public void setMoneyTo(Double moneyTo) {
		this.moneyTo = moneyTo;
	}

	public Integer getLimitBet() {
		return limitBet;
	}

	public void setLimitBet(Integer limitBet) {
		this.limitBet = limitBet;
	}

	public Integer getLimitRech() {
		return limitRech;
	}

	public void setLimitRech(Integer limitRech) {
		this.limitRech = limitRech;
	}

	public Integer getIsDayWage() {
		return isDayWage;
	}

	public void setIsDayWage(Integer isDayWage) {
		this.isDayWage = isDayWage;
	}

	public String getHyLevel() {
		return hyLevel;
	}

	public void setHyLevel(String hyLevel) {
		this.hyLevel = hyLevel;
	}

	public List<String> getLevelList() {
		return levelList;
	}

	public void setLevelList(List<String> levelList) {
		this.levelList = levelList;
	}

	public Integer getDlLevel() {
		return dlLevel;
	}

	public void setDlLevel(Integer dlLevel) {
		this.dlLevel = dlLevel;
	}

	public Integer getMinDlLevel() {
		return minDlLevel;
	}

	public void setMinDlLevel(Integer minDlLevel) {
		this.minDlLevel = minDlLevel;
	}

	public Integer getMaxDlLevel() {
		return maxDlLevel;
	}

	public void setMaxDlLevel(Integer maxDlLevel) {
		this.maxDlLevel = maxDlLevel;
	}

	public Boolean getIsDl() {
		return isDl;
	}

	public void setIsDl(Boolean isDl) {
		this.isDl = isDl;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public Integer getDaysWithoutRech() {
		return daysWithoutRech;
	}

	public void setDaysWithoutRech(Integer daysWithoutRech) {
		this.daysWithoutRech = daysWithoutRech;
	}

	public boolean isNoRech() {
		return noRech;
	}

	public void setNoRech(boolean noRech) {
		this.noRech = noRech;
	}

	public boolean isNoSecRech() {
		return noSecRech;
	}

	public void setNoSecRech(boolean noSecRech) {
		this.noSecRech = noSecRech;
	}

	public int getRechCount() {
		return rechCount;
	}

	public void setRechCount(int rechCount) {
		this.rechCount = rechCount;
	}

	public Double getRechMoneyFrom() {
		return rechMoneyFrom;
	}

	public void setRechMoneyFrom(Double rechMoneyFrom) {
		this.rechMoneyFrom = rechMoneyFrom;
	}

	public Double getRechMoneyTo() {
		return rechMoneyTo;
	}

	public void setRechMoneyTo(Double rechMoneyTo) {
		this.rechMoneyTo = rechMoneyTo;
	}

	public int getUwCount() {
		return uwCount;
	}

	public void setUwCount(int uwCount) {
		this.uwCount = uwCount;
	}

	public Double getUwMoney() {
		return uwMoney;
	}

	public void setUwMoney(Double uwMoney) {
		this.uwMoney = uwMoney;
	}

	public Double getPointsFrom() {
		return pointsFrom;
	}

	public void setPointsFrom(Double pointsFrom) {
		this.pointsFrom = pointsFrom;
	}

	public Double getPointsTo() {
		return pointsTo;
	}

	public void setPointsTo(Double pointsTo) {
		this.pointsTo = pointsTo;
	}

	public Date getLoginDateFrom() {
		return loginDateFrom;
	}

	public void setLoginDateFrom(Date loginDateFrom) {
		this.loginDateFrom = loginDateFrom;
	}

	public Date getLoginDateTo() {
		return loginDateTo;
	}

	public void setLoginDateTo(Date loginDateTo) {
		this.loginDateTo = loginDateTo;
	}

	public Date getLoginDateBefore() {
		return loginDateBefore;
	}

	public void setLoginDateBefore(Date loginDateBefore) {
		this.loginDateBefore = loginDateBefore;
	}

	public Date getLoginDateAfter() {
		return loginDateAfter;
	}

	public void setLoginDateAfter(Date loginDateAfter) {
		this.loginDateAfter = loginDateAfter;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
