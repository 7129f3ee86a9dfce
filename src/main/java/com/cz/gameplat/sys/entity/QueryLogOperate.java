/*
 * Bundles the criteria for searching operation logs: a date range, a user name, a type, content
 * text and a switch for how content is matched. It has no table mapping, and its field names match
 * LogOperate's where they overlap.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 操作日志查询条件
 */
public class QueryLogOperate implements Serializable {
    private static final long serialVersionUID = -2903311733916377718L;

    /**
     * Either end of the range may be null, and nothing here checks that beginDate comes before
     * endDate.
     */
    private Date beginDate;
    private Date endDate;
    private String userName;
    private String type;
    private String content;
    /**
     * This is a primitive boolean, so it is false unless set, and its getter uses the is-prefix.
     */
    private boolean contentFuzzy;

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isContentFuzzy() {
        return contentFuzzy;
    }

    public void setContentFuzzy(boolean contentFuzzy) {
        this.contentFuzzy = contentFuzzy;
    }
}
