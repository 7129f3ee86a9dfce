/*
 * Maps one row of the wx_outline_config table: an id key, the online-user threshold (as text)
 * above which the front end shows a warning, and the agent account that row belongs to.
 */
package com.cz.gameplat.sys.entity;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 超出在线人数，前端显示警告
 *
 */
@Table(name = "wx_outline_config")
public class OutLine {
    private Long id;
    //超出在线人数，前端显示警告
    private String outLine;
    //代理账号
    private String dlAccount;

    /**
     * The mapping annotations sit on the getters, not the fields, so under JPA's rules the entity
     * uses property access.
     */
    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "out_line")
    public String getOutLine() {
        return outLine;
    }

    public void setOutLine(String outLine) {
        this.outLine = outLine;
    }

    @Column(name = "dl_account")
    public String getDlAccount() {
        return dlAccount;
    }

    public void setDlAccount(String dlAccount) {
        this.dlAccount = dlAccount;
    }
}
