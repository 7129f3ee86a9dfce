/*
 * A serializable bean that carries one registration setting: its id, name, key, value, type,
 * remark, memo, ascription type and three rech fields. The Bean Validation groups decide which
 * fields must be non-null, with Save checking name, key and value and Edit checking the id, while
 * type and ascription type are checked in both groups.
 */
package com.cz.gameplat.sys.bean;

import com.cz.framework.valid.Edit;
import com.cz.framework.valid.Save;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

/**
 * 注册的配置bean
 */
public class RegConfig implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after the class
     * changes; editing this value breaks that.
     */
    private static final long serialVersionUID = 5454155825314635342L;

    /**
     * Checked only when validating with the Edit group, so Save validation accepts a null id; the
     * braced message is a key that the validator resolves from its message bundle.
     */
    @NotNull(groups = { Edit.class }, message = "{config.configId.notNull}")
    private Long configId;

    /**
     * Required only for Save, so an Edit may leave the name null.
     */
    @NotNull(groups = { Save.class }, message = "{config.configName.notNull}")
    private String configName;

    @NotNull(groups = { Save.class }, message = "{config.configKey.notNull}")
    private String configKey;

    @NotNull(groups = { Save.class }, message = "{config.configValue.notNull}")
    private String configValue;

    /**
     * Checked in both Save and Edit, so every validated request must supply a type.
     */
    @NotNull(groups = { Save.class, Edit.class }, message = "{config.configType.notNull}")
    private Integer configType;

    /**
     * No constraint in any group, so it may be null on both Save and Edit.
     */
    private String configRemark;

    private String enlargeMemo;

    /**
     * Like configType, this is required in both validation groups.
     */
    @NotNull(groups = { Save.class, Edit.class }, message = "{config.ascriptionType.notNull}")
    private Integer ascriptionType;

    /**
     * The rech fields carry no constraints in any group and may stay null.
     */
    private Integer rechCount;

    private Double rechMoney;

    private String rechLimit;

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public Integer getConfigType() {
        return configType;
    }

    public void setConfigType(Integer configType) {
        this.configType = configType;
    }

    public String getConfigRemark() {
        return configRemark;
    }

    public void setConfigRemark(String configRemark) {
        this.configRemark = configRemark;
    }

    public String getEnlargeMemo() {
        return enlargeMemo;
    }

    public void setEnlargeMemo(String enlargeMemo) {
        this.enlargeMemo = enlargeMemo;
    }

    public Integer getAscriptionType() {
        return ascriptionType;
    }

    public void setAscriptionType(Integer ascriptionType) {
        this.ascriptionType = ascriptionType;
    }

    public Integer getRechCount() {
        return rechCount;
    }

    public void setRechCount(Integer rechCount) {
        this.rechCount = rechCount;
    }

    public Double getRechMoney() {
        return rechMoney;
    }

    public void setRechMoney(Double rechMoney) {
        this.rechMoney = rechMoney;
    }

    public String getRechLimit() {
        return rechLimit;
    }

    public void setRechLimit(String rechLimit) {
        this.rechLimit = rechLimit;
    }

}
