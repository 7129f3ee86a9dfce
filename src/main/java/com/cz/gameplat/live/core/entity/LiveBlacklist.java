/*
 * Holds one blacklist entry from live_blacklist. It records the user account it applies to, a
 * black type, the live platforms it covers, free remarks, the operator account that made the
 * entry, and add and update timestamps. id is the primary key, and nothing in this mapping ties
 * userAccount to a single row, so the mapping alone does not stop one account from having several
 * entries.
 */
package com.cz.gameplat.live.core.entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 真人黑名单; liveCategory is a comma-separated list of platform codes.
 */
@Table(name = "live_blacklist")
public class LiveBlacklist implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String userAccount;
    private String blackType;
    private String liveCategory;
    private String remarks;
    private String operatorAccount;
    private Date addTime;
    private Date updateTime;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "user_account")
    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    @Column(name = "black_type")
    public String getBlackType() {
        return blackType;
    }

    public void setBlackType(String blackType) {
        this.blackType = blackType;
    }

    /**
     * Because liveCategory packs several codes into one string, test membership by splitting on
     * commas and comparing whole items. A substring search for A would wrongly match a list such
     * as AB,C.
     */
    @Column(name = "live_category")
    public String getLiveCategory() {
        return liveCategory;
    }

    public void setLiveCategory(String liveCategory) {
        this.liveCategory = liveCategory;
    }

    @Column(name = "remarks")
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Column(name = "operator_account")
    public String getOperatorAccount() {
        return operatorAccount;
    }

    public void setOperatorAccount(String operatorAccount) {
        this.operatorAccount = operatorAccount;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    @Column(name = "update_time")
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
