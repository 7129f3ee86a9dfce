/*
 * Row holder for one pay type offered by a third-party interface, in the tp_pay_type table. It
 * maps a site pay type code (payType) to the provider's own code (code), and names its interface
 * by interfaceCode. It repeats the version, charset and dispatch fields that TpInterface also has,
 * alongside a transport flag, a view type, a JSON bank list and a risk amount. The column mapping
 * is on the getters.
 */
package com.cz.gameplat.payment.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 第三方接口的支付类型
 */
@Table(name = "tp_pay_type")
public class TpPayType implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable while this value is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private Long id;

    private Date addTime;

    private Date updateTime;

    /**
     * 站点支付类型编码 (pay_type.code)
     */
    private String payType;

    /**
     * A code string in the same style as TpMerchant.tpInterface, not an id. Together with the
     * deprecated interfaceId below, one pay type row can hold two links to its interface.
     */
    private String interfaceCode;

    /**
     * Deprecated link to the interface by id; interfaceCode replaced it
     */
    private Long interfaceId;

    /**
     * This field and the four after it share names with fields on TpInterface. This class does not
     * decide which of the two values applies.
     */
    private String version;

    private String charset;

    private Integer dispatchType;

    private String dispatchUrl;

    private String dispatchMethod;

    /**
     * 1: the form goes through the transport URL
     */
    private Integer transportRequired;

    /**
     * Display name only. Lookups elsewhere in this class use the code fields.
     */
    private String name;

    /**
     * 第三方支付类型编码
     */
    private String code;

    /**
     * {@link com.cz.gameplat.payment.constant.TpViewType} value
     */
    private Integer viewType;

    /**
     * 网银银行 (JSON)
     */
    private String banks;

    /**
     * 风控金额
     */
    private String riskMoney;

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

    @Column(name = "pay_type")
    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    @Column(name = "interface_code")
    public String getInterfaceCode() {
        return interfaceCode;
    }

    public void setInterfaceCode(String interfaceCode) {
        this.interfaceCode = interfaceCode;
    }

    /**
     * Still mapped to a column, so reads and writes keep carrying this value even though it is
     * deprecated.
     */
    @Column(name = "interface_id")
    public Long getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(Long interfaceId) {
        this.interfaceId = interfaceId;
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

    /**
     * Boxed, so a null or any value other than 1 is not given a meaning by the field comment.
     */
    @Column(name = "transport_required")
    public Integer getTransportRequired() {
        return transportRequired;
    }

    public void setTransportRequired(Integer transportRequired) {
        this.transportRequired = transportRequired;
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

    @Column(name = "view_type")
    public Integer getViewType() {
        return viewType;
    }

    public void setViewType(Integer viewType) {
        this.viewType = viewType;
    }

    /**
     * Stored as raw JSON text; it is parsed outside this class.
     */
    @Column(name = "banks")
    public String getBanks() {
        return banks;
    }

    public void setBanks(String banks) {
        this.banks = banks;
    }

    /**
     * Text, like TpInterface.riskMoney, so any numeric handling happens in the caller.
     */
    @Column(name = "risk_money")
    public String getRiskMoney() {
        return riskMoney;
    }

    public void setRiskMoney(String riskMoney) {
        this.riskMoney = riskMoney;
    }

}
