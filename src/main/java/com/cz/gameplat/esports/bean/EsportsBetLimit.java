/*
 * Maps one row of esports_bet_limit, a per-member limit record, with every column mapping declared
 * on the getters rather than on the fields. All properties are boxed, so any of them can be null
 * on a new or partly filled instance.
 */
package com.cz.gameplat.esports.bean;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 电竞会员个性化限额; content is EsportsBetConfigs JSON, status 1 is in force.
 */
@Table(name = "esports_bet_limit")
public class EsportsBetLimit implements Serializable {
    /**
     * Kept at 1L; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long userId;
    private String userName;
    /**
     * Raw JSON text; this class neither parses nor checks it.
     */
    private String content;
    private Integer status;

    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "user_id")
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Column(name = "user_name")
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Column(name = "content")
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Column(name = "status")
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
