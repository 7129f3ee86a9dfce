/*
 * Maps one row of the pp_interface table, which defines a payout interface. Each property maps to
 * its column through an annotation on the getter, and the id getter carries @Id. Beyond identity,
 * the row stores the dispatch settings (type, URL, method, version, charset), an on/off status, a
 * JSON definition of merchant parameters, order-query settings, limit JSON and an
 * async-notification flag. The class stores these values as given, with no parsing or checks.
 */
package com.cz.gameplat.proxypay.bean;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 代付接口
 */
@Table(name = "pp_interface")
public class ProxyInterface implements Serializable {

    /**
     * Fixes the serialized form because the class implements Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The primary key, mapped to column id through the annotated getter below.
     */
    private Long id;

    private Date addTime;

    private Date updateTime;

    private String name;

    /**
     * 接口编码, also the bean name of its dispatcher
     */
    private String code;

    private String version;

    private String charset;

    /**
     * Stored as a raw Integer; nothing here maps it to a constant.
     */
    private Integer dispatchType;

    private String dispatchUrl;

    private String dispatchMethod;

    /**
     * {@link com.cz.gameplat.payment.constant.SwitchStatus} value
     */
    private Integer status;

    /**
     * 商户参数定义 (JSON)
     */
    private String parameters;

    /**
     * Raw Integer; the order-query version, URL and method are stored whether or not this is set.
     */
    private Integer orderQueryEnabled;

    private String orderQueryVersion;

    private String orderQueryUrl;

    private String orderQueryMethod;

    /**
     * {@link ProxyInterfaceTransferBean} JSON
     */
    private String limtInfo;

    /**
     * {@link com.cz.gameplat.proxypay.constants.ProxyCashConstant#NO_ASYN_NOTIFY}: no async notification
     */
    private Integer asynNotifyStatus;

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

    @Column(name = "code")
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Column(name = "version")
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Column(name = "charset")
    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Column(name = "dispatch_type")
    public Integer getDispatchType() {
        return dispatchType;
    }

    public void setDispatchType(Integer dispatchType) {
        this.dispatchType = dispatchType;
    }

    @Column(name = "dispatch_url")
    public String getDispatchUrl() {
        return dispatchUrl;
    }

    public void setDispatchUrl(String dispatchUrl) {
        this.dispatchUrl = dispatchUrl;
    }

    @Column(name = "dispatch_method")
    public String getDispatchMethod() {
        return dispatchMethod;
    }

    public void setDispatchMethod(String dispatchMethod) {
        this.dispatchMethod = dispatchMethod;
    }

    @Column(name = "status")
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Column(name = "parameters")
    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    @Column(name = "order_query_enabled")
    public Integer getOrderQueryEnabled() {
        return orderQueryEnabled;
    }

    public void setOrderQueryEnabled(Integer orderQueryEnabled) {
        this.orderQueryEnabled = orderQueryEnabled;
    }

    @Column(name = "order_query_version")
    public String getOrderQueryVersion() {
        return orderQueryVersion;
    }

    public void setOrderQueryVersion(String orderQueryVersion) {
        this.orderQueryVersion = orderQueryVersion;
    }

    @Column(name = "order_query_url")
    public String getOrderQueryUrl() {
        return orderQueryUrl;
    }

    public void setOrderQueryUrl(String orderQueryUrl) {
        this.orderQueryUrl = orderQueryUrl;
    }

    @Column(name = "order_query_method")
    public String getOrderQueryMethod() {
        return orderQueryMethod;
    }

    public void setOrderQueryMethod(String orderQueryMethod) {
        this.orderQueryMethod = orderQueryMethod;
    }

    /**
     * The column is spelled limt_info, matching the property name; renaming either one breaks the
     * mapping.
     */
    @Column(name = "limt_info")
    public String getLimtInfo() {
        return limtInfo;
    }

    public void setLimtInfo(String limtInfo) {
        this.limtInfo = limtInfo;
    }

    /**
     * Raw Integer compared against a constant elsewhere; nothing here checks it.
     */
    @Column(name = "asyn_notify_status")
    public Integer getAsynNotifyStatus() {
        return asynNotifyStatus;
    }

    public void setAsynNotifyStatus(Integer asynNotifyStatus) {
        this.asynNotifyStatus = asynNotifyStatus;
    }

}
