/*
 * Row holder for one third-party payment interface, read from and written to the tp_interface
 * table. Its column mapping is declared on the getters, so the persistence mapping follows the
 * accessors and the fields carry no annotations. The fields cover three groups of settings: how a
 * payment request is dispatched (type, URL, method), how an order is queried afterwards (enabled
 * flag, version, URL, method), and a callback IP whitelist. Merchants refer to an interface by its
 * code.
 */
package com.cz.gameplat.payment.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 在线支付的第三方接口
 */
@Table(name = "tp_interface")
public class TpInterface implements Serializable {

    /**
     * Fixed at 1. Copies serialized earlier stay readable as long as this value is unchanged;
     * changing it makes those copies fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * Mapped to add_time. This class never fills it in; whoever builds the row sets it.
     */
    private Date addTime;

    private Date updateTime;

    private String name;

    /**
     * 接口编码, also the bean name of its dispatcher
     */
    private String code;

    /**
     * Stored as plain text with no format check in this class.
     */
    private String homePage;

    private String version;

    /**
     * The charset name is kept as a string and is not checked here against the charsets Java
     * supports.
     */
    private String charset;

    /**
     * {@link com.cz.gameplat.payment.constant.DispatchType} value
     */
    private Integer dispatchType;

    /**
     * Used together with dispatchType and dispatchMethod when a payment is sent out; all three are
     * plain values with no cross-check between them.
     */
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
     * Boxed Integer, so an unset column reads as null as well as any stored number.
     */
    private Integer orderQueryEnabled;

    private String orderQueryVersion;

    /**
     * Only meaningful together with orderQueryEnabled. The URL and method are kept apart from the
     * dispatch pair above.
     */
    private String orderQueryUrl;

    private String orderQueryMethod;

    /**
     * 回调ip白名单开关: 0 关, 1 开
     */
    private Integer ipFlg;

    /**
     * 回调ip白名单
     */
    private String ipWhiteList;

    /**
     * 风控金额
     */
    private String riskMoney;

    /**
     * Mapping annotations go on getters throughout this class. Add new columns the same way,
     * because an annotation placed on a field would not match this accessor-based mapping.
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

    @Column(name = "home_page")
    public String getHomePage() {
        return homePage;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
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
     * Being an Integer, this can also be null, which is a third state besides the documented 0 and
     * 1.
     */
    @Column(name = "ip_flg")
    public Integer getIpFlg() {
        return ipFlg;
    }

    public void setIpFlg(Integer ipFlg) {
        this.ipFlg = ipFlg;
    }

    /**
     * Stored as one text column. This class does not parse it into separate addresses.
     */
    @Column(name = "ip_white_list")
    public String getIpWhiteList() {
        return ipWhiteList;
    }

    public void setIpWhiteList(String ipWhiteList) {
        this.ipWhiteList = ipWhiteList;
    }

    /**
     * Kept as text rather than a number, so any parsing or comparison against an amount happens in
     * the caller.
     */
    @Column(name = "risk_money")
    public String getRiskMoney() {
        return riskMoney;
    }

    public void setRiskMoney(String riskMoney) {
        this.riskMoney = riskMoney;
    }

}
