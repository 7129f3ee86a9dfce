/*
 * Maps esports_match_type rows, one league or stage per row, with its name, group label and date
 * range. As a JSONTransformUtils.JsonTransformSpecialHandler it rebuilds the two dates from the
 * raw JSONObject in jsonTransformSpecialHandle.
 */
package com.cz.gameplat.esports.entity;

import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.sports.util.JSONTransformUtils;
import java.io.Serializable;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 电竞赛事类型(联赛); groupType is the stage or group shown after the name.
 */
@Table(name = "esports_match_type")
public class EsportsMatchType implements Serializable, JSONTransformUtils.JsonTransformSpecialHandler {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private String groupType;
    private Date beginDate;
    private Date endDate;

    @Id
    @Column(name = "id")
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "group_type")
    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    @Column(name = "begin_date")
    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    @Column(name = "end_date")
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * The data center sends the dates as "yyyy-MM-dd HH:mm:ss" text.
     */
    @Override
    public void jsonTransformSpecialHandle(JSONObject json) {
        // No null check here, unlike EsportsCompetitionType: JSON without beginDate or endDate
        // sets that field to null and overwrites any earlier value. Both dates go through
        // fastjson's getDate, which accepts date text as well as epoch milliseconds.
        this.beginDate = json.getDate("beginDate");
        this.endDate = json.getDate("endDate");
    }
}
