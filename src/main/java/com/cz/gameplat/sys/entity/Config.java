/*
 * Maps one row of the config table; the mapping sits on the getters, and every field is a wrapper
 * or a String, so unset columns read as null. SysStartup caches the list that
 * ConfigService.getList returns for one config name.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 系统参数: rows grouped by config_name and keyed by config_key within a group.
 */
@Table(name = "config")
public class Config implements Serializable {
    private static final long serialVersionUID = -2484523473291651370L;

    private Long configId;
    private String configName;
    /**
     * configKey tells rows within one configName apart; this class does not enforce uniqueness.
     */
    private String configKey;
    /**
     * configValue is a String regardless of configType, so any typed use needs a conversion by the
     * reader.
     */
    private String configValue;
    private Integer configType;
    private String configRemark;
    /**
     * configSort is a nullable Integer; ordering by it, if any, is left to the query.
     */
    private Integer configSort;
    /**
     * enlargeMemo is an extra free-text column stored as given.
     */
    private String enlargeMemo;
    /**
     * enableStatus and ascriptionType are plain Integers with no constants or checks here.
     */
    private Integer enableStatus;
    private Integer ascriptionType;

    @Id
    @Column(name = "config_id")
    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    @Column(name = "config_name")
    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    @Column(name = "config_key")
    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    @Column(name = "config_value")
    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    @Column(name = "config_type")
    public Integer getConfigType() {
        return configType;
    }

    public void setConfigType(Integer configType) {
        this.configType = configType;
    }

    @Column(name = "config_remark")
    public String getConfigRemark() {
        return configRemark;
    }

    public void setConfigRemark(String configRemark) {
        this.configRemark = configRemark;
    }

    @Column(name = "config_sort")
    public Integer getConfigSort() {
        return configSort;
    }

    public void setConfigSort(Integer configSort) {
        this.configSort = configSort;
    }

    @Column(name = "enlarge_memo")
    public String getEnlargeMemo() {
        return enlargeMemo;
    }

    public void setEnlargeMemo(String enlargeMemo) {
        this.enlargeMemo = enlargeMemo;
    }

    @Column(name = "enable_status")
    public Integer getEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(Integer enableStatus) {
        this.enableStatus = enableStatus;
    }

    @Column(name = "ascription_type")
    public Integer getAscriptionType() {
        return ascriptionType;
    }

    public void setAscriptionType(Integer ascriptionType) {
        this.ascriptionType = ascriptionType;
    }
}
