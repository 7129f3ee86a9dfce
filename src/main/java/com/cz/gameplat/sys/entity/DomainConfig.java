/*
 * Maps one row of domain_config through getter annotations; the last three properties carry no
 * @Column and exist only on the object.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 域名配置: a domain bound to a spread code and spread type. strSpreadTypeId, webPath and wapPath
 * are filled from the spread type for display and are not columns.
 */
@Table(name = "domain_config")
public class DomainConfig implements Serializable {
    private static final long serialVersionUID = -8425390312497786420L;

    /**
     * id is the Long key, null until assigned.
     */
    private Long id;
    /**
     * domain is stored as given; no host format check happens here.
     */
    private String domain;
    private String spreadCode;
    /**
     * spreadTypeId is the stored Integer; strSpreadTypeId is a separate String for showing it, and
     * this class does not keep the two in sync.
     */
    private Integer spreadTypeId;
    private String remark;
    private String strSpreadTypeId;
    /**
     * webPath and wapPath are not columns of this table, so they stay null until the code that
     * joins in the spread type sets them.
     */
    private String webPath;
    private String wapPath;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "domain")
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Column(name = "spread_code")
    public String getSpreadCode() {
        return spreadCode;
    }

    public void setSpreadCode(String spreadCode) {
        this.spreadCode = spreadCode;
    }

    @Column(name = "spread_type_id")
    public Integer getSpreadTypeId() {
        return spreadTypeId;
    }

    public void setSpreadTypeId(Integer spreadTypeId) {
        this.spreadTypeId = spreadTypeId;
    }

    @Column(name = "remark")
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStrSpreadTypeId() {
        return strSpreadTypeId;
    }

    public void setStrSpreadTypeId(String strSpreadTypeId) {
        this.strSpreadTypeId = strSpreadTypeId;
    }

    public String getWebPath() {
        return webPath;
    }

    public void setWebPath(String webPath) {
        this.webPath = webPath;
    }

    public String getWapPath() {
        return wapPath;
    }

    public void setWapPath(String wapPath) {
        this.wapPath = wapPath;
    }
}
