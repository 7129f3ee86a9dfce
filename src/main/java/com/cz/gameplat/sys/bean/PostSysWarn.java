/*
 * Holds the four string fields of one warning bound for the manager API's add endpoint; the class
 * only stores values, and any field left unset stays null.
 */
package com.cz.gameplat.sys.bean;

import java.io.Serializable;

/**
 * A warning posted as a form to the manager API (/api/sysWarn/add).
 */
public class PostSysWarn implements Serializable {
    /**
     * Fixed so serialized warnings stay readable across compatible edits to the class.
     */
    private static final long serialVersionUID = -5120934856012331406L;

    private String typeCode;
    private String title;
    private String content;
    private String siteId;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
