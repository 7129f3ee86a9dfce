/*
 * Collects the optional filters for report queries: user identity and hierarchy, IP, game, period
 * and date range, payment and point flags, and report-type switches, each behind a plain getter
 * and setter. Most filters are boxed types that stay null until set, so code reading them can tell
 * "not given" apart from a value. gameType is a primitive int, and proxyFlag and filterFlag start
 * as true and false.
 */
package com.cz.gameplat.report.bean;

import java.util.Date;
import java.util.List;

/**
 *
 * 查询实体类
 *
 */
public class QueryReport {

    private Long userId;

    private String userAccount;

    private String userAccountLike;

    private String superPath;

    private String superName;

    private Integer hyLevel;

    private String ipAddress;

    private Integer ipType;

    /**
     * A new instance already carries true here, so callers that want the flag off must call
     * setProxyFlag(false); null is also accepted, and getProxyFlag then returns null.
     */
    private Boolean proxyFlag=true;

    /**
     * gameId holds one numeric id while gameIds below holds a String, and the two are set
     * independently; nothing in this class keeps them in agreement.
     */
    private Integer gameId;
    /**
     * 游戏分类编号
     */
    private String cateCode;
    /**
     * 游戏IDS 用该字段
     */
    private String gameIds;

    private String turnNum;

    /**
     * All three dates are stored as the references passed in, and no check is made that beginDate
     * precedes endDate.
     */
    private Date nowDate;

    private Date beginDate;

    private Date endDate;

    /**
     * Because the getter is named getIsDateTime, bean introspection sees this as a property called
     * isDateTime.
     */
    private Boolean isDateTime;

    private Integer sortType;

    private Integer backFlag;

    /**
     * The setter keeps the given List itself, so the caller and this object share one list and
     * later edits by either are visible to both.
     */
    private List<Integer> rechModel;

    private Integer cashMode;

    private String payeeNo;

    private Integer pointFlag;

    private String userType;

    // 查询三方提现失败统计页面,条件
    private Integer thirdWithrawFlage;

    // 是否需要过滤报表，默认不过滤
    private Boolean filterFlag = false;

    // 玩家类型：0:普通玩家 1:代理后台返水玩家
    private int gameType;

    /**
     * Stored as a String with no set of allowed values enforced here.
     */
    private String dlDataType;

    public Integer getPointFlag() {
        return pointFlag;
    }

    public void setPointFlag(Integer pointFlag) {
        this.pointFlag = pointFlag;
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

    public String getUserAccountLike() {
        return userAccountLike;
    }

    public void setUserAccountLike(String userAccountLike) {
        this.userAccountLike = userAccountLike;
    }

    public String getSuperPath() {
        return superPath;
    }

    public void setSuperPath(String superPath) {
        this.superPath = superPath;
    }

    public Integer getHyLevel() {
        return hyLevel;
    }

    public void setHyLevel(Integer hyLevel) {
        this.hyLevel = hyLevel;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Integer getIpType() {
        return ipType;
    }

    public void setIpType(Integer ipType) {
        this.ipType = ipType;
    }

    public Boolean getProxyFlag() {
        return proxyFlag;
    }

    public void setProxyFlag(Boolean proxyFlag) {
        this.proxyFlag = proxyFlag;
    }

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public String getGameIds() {
        return gameIds;
    }

    public void setGameIds(String gameIds) {
        this.gameIds = gameIds;
    }

    public String getTurnNum() {
        return turnNum;
    }

    public void setTurnNum(String turnNum) {
        this.turnNum = turnNum;
    }

    public Date getNowDate() {
        return nowDate;
    }

    public void setNowDate(Date nowDate) {
        this.nowDate = nowDate;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Boolean getIsDateTime() {
        return isDateTime;
    }

    public void setIsDateTime(Boolean isDateTime) {
        this.isDateTime = isDateTime;
    }

    public Integer getSortType() {
        return sortType;
    }

    public void setSortType(Integer sortType) {
        this.sortType = sortType;
    }

    public Integer getBackFlag() {
        return backFlag;
    }

    public void setBackFlag(Integer backFlag) {
        this.backFlag = backFlag;
    }

    public String getSuperName() {
        return superName;
    }

    public void setSuperName(String superName) {
        this.superName = superName;
    }

    public List<Integer> getRechModel() {
        return rechModel;
    }

    public void setRechModel(List<Integer> rechModel) {
        this.rechModel = rechModel;
    }

    public Integer getCashMode() {
        return cashMode;
    }

    public void setCashMode(Integer cashMode) {
        this.cashMode = cashMode;
    }

    public String getPayeeNo() {
        return payeeNo;
    }

    public void setPayeeNo(String payeeNo) {
        this.payeeNo = payeeNo;
    }

    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public Integer getThirdWithrawFlage() {
        return thirdWithrawFlage;
    }

    public void setThirdWithrawFlage(Integer thirdWithrawFlage) {
        this.thirdWithrawFlage = thirdWithrawFlage;
    }

    /**
     * Can return null despite the false default if setFilterFlag(null) was called, so unboxing the
     * result straight into a boolean would throw NullPointerException.
     */
    public Boolean getFilterFlag() {
        return filterFlag;
    }

    public void setFilterFlag(Boolean filterFlag) {
        this.filterFlag = filterFlag;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Returns 0 on a fresh instance because the int field defaults to 0, which the field's comment
     * lists as the ordinary-player type; unlike the boxed filters it can never be null.
     */
    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getDlDataType() {
        return dlDataType;
    }

    public void setDlDataType(String dlDataType) {
        this.dlDataType = dlDataType;
    }
}
