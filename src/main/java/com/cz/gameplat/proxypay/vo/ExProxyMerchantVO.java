/*
 * Serializable bean of merchant fields (ids, timestamps, name, interface, status, cash limits,
 * counts, amount, parameters and interface name), held through plain getters and setters; toString
 * renders the whole object as JSON with fastjson.
 */
package com.cz.gameplat.proxypay.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Date;

public class ExProxyMerchantVO implements Serializable{

    /**
     * Fixed so that serialized instances stay readable after recompiling; changing it makes
     * earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -4652794224272231950L;

    private Long id;

    private Date addTime;

    private Date updateTime;

    private String name;

    private String ppInterface;

    private Integer status;

    /**
     * The setters store limit values as given, so whether the maximum is at least the minimum is
     * up to callers.
     */
    private Double maxLimitCash;

    private Double minLimitCash;
    private String userLever;

    private Long proxyTimes;

    private Double proxyAmount;

    private String parameters;

    private String proxyInterfaceName;



    public String getUserLever() {
        return userLever;
    }

    public void setUserLever(String userLever) {
        this.userLever = userLever;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPpInterface() {
        return ppInterface;
    }

    public void setPpInterface(String ppInterface) {
        this.ppInterface = ppInterface;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getProxyTimes() {
        return proxyTimes;
    }

    public void setProxyTimes(Long proxyTimes) {
        this.proxyTimes = proxyTimes;
    }

    public Double getProxyAmount() {
        return proxyAmount;
    }

    public void setProxyAmount(Double proxyAmount) {
        this.proxyAmount = proxyAmount;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getProxyInterfaceName() {
        return proxyInterfaceName;
    }

    public void setProxyInterfaceName(String proxyInterfaceName) {
        this.proxyInterfaceName = proxyInterfaceName;
    }

    public Double getMaxLimitCash() {
        return maxLimitCash;
    }

    public void setMaxLimitCash(Double maxLimitCash) {
        this.maxLimitCash = maxLimitCash;
    }

    public Double getMinLimitCash() {
        return minLimitCash;
    }

    public void setMinLimitCash(Double minLimitCash) {
        this.minLimitCash = minLimitCash;
    }

    @Override
    public String toString() {
        // fastjson serializes through the getters, so every property with a getter is written, and
        // null values are left out under its default settings.
        return JSON.toJSONString(this);
    }
}
