/*
 * Maps one row of the pp_merchant table, which defines a payout merchant. Columns bind through
 * annotations on the getters, with @Id on the id getter. A row links to its interface by code and
 * stores a status, two counters of payout count and amount, limits as JSON and its parameters as
 * JSON. The class only stores values; nothing here parses the JSON or updates the counters.
 */
package com.cz.gameplat.proxypay.bean;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 代付商户
 */
@Table(name = "pp_merchant")
public class ProxyMerchant implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The primary key, mapped to column id through the annotated getter.
     */
    private Long id;

    private Date addTime;

    private Date updateTime;

    private String name;

    /**
     * 接口编码 (pp_interface.code)
     */
    private String ppInterface;

    private Integer status;

    /**
     * Stored as given. Nothing in this class increments it.
     */
    private Long proxyTimes;

    /**
     * Stored as given. Nothing in this class adds to it.
     */
    private Double proxyAmount;

    /**
     * {@link ProxyPayMerBean} JSON
     */
    private String merLimits;

    /**
     * 商户参数 (JSON)
     */
    private String parameters;

    /**
     * The mapping annotations sit on the getters rather than the fields, so each column binds
     * through its getter.
     */
    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Holds the interface code as a string, not a foreign-key object, so no link is checked here.
     */
    @Column(name = "pp_interface")
    public String getPpInterface() {
        return ppInterface;
    }

    public void setPpInterface(String ppInterface) {
        this.ppInterface = ppInterface;
    }

    @Column(name = "status")
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Column(name = "proxy_times")
    public Long getProxyTimes() {
        return proxyTimes;
    }

    public void setProxyTimes(Long proxyTimes) {
        this.proxyTimes = proxyTimes;
    }

    @Column(name = "proxy_amount")
    public Double getProxyAmount() {
        return proxyAmount;
    }

    public void setProxyAmount(Double proxyAmount) {
        this.proxyAmount = proxyAmount;
    }

    @Column(name = "mer_limits")
    public String getMerLimits() {
        return merLimits;
    }

    public void setMerLimits(String merLimits) {
        this.merLimits = merLimits;
    }

    @Column(name = "parameters")
    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

}
