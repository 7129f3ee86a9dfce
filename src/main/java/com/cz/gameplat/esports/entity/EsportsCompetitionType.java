/*
 * Maps esports_competition_type rows, one bet type per row, and implements
 * JSONTransformUtils.JsonTransformSpecialHandler. jsonTransformSpecialHandle receives the raw
 * JSONObject and sets the two Boolean flags, avaiable and rangeStatus, so that either true/false
 * or 1/0 in the JSON ends up as a Boolean.
 */
package com.cz.gameplat.esports.entity;

import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.sports.util.JSONTransformUtils;
import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 电竞玩法类型; type is an EsportsCompetitionTypeEnum code.
 */
@Table(name = "esports_competition_type")
public class EsportsCompetitionType implements Serializable, JSONTransformUtils.JsonTransformSpecialHandler {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer type;
    private String name;
    /**
     * Integer rather than Boolean, unlike avaiable and rangeStatus, and the special handler does
     * not touch it.
     */
    private Integer hasPreSet;
    private Boolean avaiable;
    private Integer appScope;
    private Boolean rangeStatus;

    @Id
    @Column(name = "id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "type")
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "has_pre_set")
    public Integer getHasPreSet() {
        return hasPreSet;
    }

    public void setHasPreSet(Integer hasPreSet) {
        this.hasPreSet = hasPreSet;
    }

    @Column(name = "avaiable")
    public Boolean getAvaiable() {
        return avaiable;
    }

    public void setAvaiable(Boolean avaiable) {
        this.avaiable = avaiable;
    }

    @Column(name = "app_scope")
    public Integer getAppScope() {
        return appScope;
    }

    public void setAppScope(Integer appScope) {
        this.appScope = appScope;
    }

    @Column(name = "range_status")
    public Boolean getRangeStatus() {
        return rangeStatus;
    }

    public void setRangeStatus(Boolean rangeStatus) {
        this.rangeStatus = rangeStatus;
    }

    /**
     * The data center sends the flags as true/false or 1/0.
     */
    @Override
    public void jsonTransformSpecialHandle(JSONObject json) {
        // The null check means an absent or null key keeps the field's current value instead of
        // clearing it; fastjson's getBoolean turns 1 or "true" into true and 0 or "false" into
        // false.
        if (json.get("avaiable") != null) {
            this.avaiable = json.getBoolean("avaiable");
        }
        // Same rule for rangeStatus: {"rangeStatus":0} yields false, and JSON without the key
        // keeps the earlier value.
        if (json.get("rangeStatus") != null) {
            this.rangeStatus = json.getBoolean("rangeStatus");
        }
    }
}
