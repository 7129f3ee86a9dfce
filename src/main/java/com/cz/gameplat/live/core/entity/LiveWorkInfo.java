/*
 * Holds one collection progress row of live_work_info, keyed by the live string and storing the
 * last collected time.
 */
package com.cz.gameplat.live.core.entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 采集任务进度: the last time collected per key.
 */
@Table(name = "live_work_info")
public class LiveWorkInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String live;
    private Date lastTime;

    /**
     * Because live is the primary key there is at most one row per key, so saving a new lastTime
     * for a key replaces the old one rather than adding a row.
     */
    @Id
    @Column(name = "live")
    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    @Column(name = "last_time")
    public Date getLastTime() {
        return lastTime;
    }

    public void setLastTime(Date lastTime) {
        this.lastTime = lastTime;
    }
}
