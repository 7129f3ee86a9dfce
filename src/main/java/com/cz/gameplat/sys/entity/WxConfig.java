/*
 * Maps one official-account configuration row of the wx_public_config table. It holds a display
 * name, an app key, a secret key, two URI strings and an Integer status. Keys and URIs are plain
 * strings with no checks here. Because status is nullable, both null and any value other than 1
 * mark a row that is not the one in use.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 微信公众号配置. At most one row has status 1, the one in use.
 */
@Table(name = "wx_public_config")
public class WxConfig implements Serializable {
    private static final long serialVersionUID = 7705426812917196045L;

    private Long id;
    private String publicName;
    private String appkey;
    private String secretkey;
    private String cUri;
    private String redirectUri;
    private Integer status;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "public_name")
    public String getPublicName() {
        return publicName;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    @Column(name = "appkey")
    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    @Column(name = "secretkey")
    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    /**
     * The lowercase c in getcUri and setcUri makes bean introspection name the property cUri,
     * matching the field. A getter named getCUri would instead yield the property CUri.
     */
    @Column(name = "c_uri")
    public String getcUri() {
        return cUri;
    }

    public void setcUri(String cUri) {
        this.cUri = cUri;
    }

    @Column(name = "redirect_uri")
    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    @Column(name = "status")
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
