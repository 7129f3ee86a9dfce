/*
 * Maps one row of the version_info table to a serializable bean holding an integer id, a version
 * code and name, a description and an update time. The table and column names are given in the
 * annotations on the getters, which is why the Java property names (versionCode, updateTime) can
 * differ from the columns (version_code, update_time).
 */
package com.cz.gameplat.update.version;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 数据库升级记录
 */
@Table(name = "version_info")
public class VersionInfo implements Serializable {
    /**
     * Fixed explicitly so serialized instances stay readable after fields are added, as long as
     * this number itself is not changed.
     */
    private static final long serialVersionUID = -7004718437398281957L;

    private Integer id;
    private Integer versionCode;
    private Date updateTime;
    private String versionDesc;
    private String versionName;

    @Id
    @Column(name = "id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "version_code")
    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    @Column(name = "update_time")
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Column(name = "version_desc")
    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    @Column(name = "version_name")
    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
