/*
 * Holds one row of the esports_competition table as a bean, with column mappings written on the
 * getters rather than the fields. It also implements the JSON transform handler hook:
 * jsonTransformSpecialHandle receives the source JSONObject and overwrites odds from it, so odds
 * arrive at the precision the JSON gives them before being narrowed. getCompetitionTypeDesc is
 * derived rather than stored. It combines the type enum looked up by competitionType with betData,
 * so both should be set before it is called.
 */
package com.cz.gameplat.esports.entity;

import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.esports.constants.EsportsCompetitionTypeEnum;
import com.cz.gameplat.sports.util.JSONTransformUtils;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Binds the class to the esports_competition table. Each mapped property names its column
 * explicitly on its getter.
 */
@Table(name = "esports_competition")
public class EsportsCompetition implements Serializable, JSONTransformUtils.JsonTransformSpecialHandler {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String title;
    private Integer matchResultId;
    private Integer competitionType;
    private Float odds;
    private String competitionTeam;
    private String betData;
    private Boolean rangeStatus;
    private String rangeOne;
    private String rangeTwo;
    /**
     * A primitive int, so it reads as 0 rather than null when never set, unlike the boxed Integer
     * fields around it.
     */
    private int orderCount;
    private String strong;
    private Boolean enableStatus;
    private String coupleId;
    private Integer appScope;
    private Integer hasPreSet;
    private Integer bo;
    private Integer round;
    private String competitionTypeDesc;
    private Boolean valid;
    private Integer matchId;


    /**
     * Mapping annotations sit on getters, so a new mapped property needs its annotation on the
     * getter, not on the field.
     */
    @Column(name = "couple_id")
    public String getCoupleId() {
        return coupleId;
    }

    public void setCoupleId(String coupleId) {
        this.coupleId = coupleId;
    }

    /**
     * 赛事盘口ID
     *
     * @return ID - 赛事盘口ID
     */
    @Id
    @Column(name = "id")
    public Integer getId() {
        return id;
    }

    /**
     * 赛事盘口ID
     *
     * @param id 赛事盘口ID
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 盘口标题,比如G2获胜
     *
     * @return title - 盘口标题,比如G2获胜
     */
    @Column(name = "title")
    public String getTitle() {
        return title;
    }

    /**
     * 盘口标题,比如G2获胜
     *
     * @param title 盘口标题,比如G2获胜
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 赛事结果id
     *
     * @return match_result_id - 赛事结果id
     */
    @Column(name = "match_result_id")
    public Integer getMatchResultId() {
        return matchResultId;
    }

    /**
     * 赛事结果id
     *
     * @param matchResultId 赛事结果id
     */
    public void setMatchResultId(Integer matchResultId) {
        this.matchResultId = matchResultId;
    }

    /**
     * 赛事盘口类型
     *
     * @return competition_type - 赛事盘口类型
     */
    @Column(name = "competition_type")
    public Integer getCompetitionType() {
        return competitionType;
    }

    /**
     * 赛事盘口类型
     *
     * @param competitionType 赛事盘口类型
     */
    public void setCompetitionType(Integer competitionType) {
        this.competitionType = competitionType;
    }

    /**
     * 赔率
     *
     * @return odds - 赔率
     */
    @Column(name = "odds")
    public Float getOdds() {
        return odds;
    }

    /**
     * 赔率
     *
     * @param odds 赔率
     */
    public void setOdds(Float odds) {
        this.odds = odds;
    }

    /**
     * 赛事玩法主客队
     *
     * @return competition_team - 赛事玩法主客队
     */
    @Column(name = "competition_team")
    public String getCompetitionTeam() {
        return competitionTeam;
    }

    /**
     * 赛事玩法主客队
     *
     * @param competitionTeam 赛事玩法主客队
     */
    public void setCompetitionTeam(String competitionTeam) {
        this.competitionTeam = competitionTeam;
    }

    /**
     * 赛事数据
     *
     * @return bet_data - 赛事数据
     */
    @Column(name = "bet_data")
    public String getBetData() {
        return betData;
    }

    /**
     * 赛事数据
     *
     * @param betData 赛事数据
     */
    public void setBetData(String betData) {
        this.betData = betData;
    }

    /**
     * 是否是范围盘口
     *
     * @return range_status - 是否是范围盘口
     */
    @Column(name = "range_status")
    public Boolean getRangeStatus() {
        return rangeStatus;
    }

    /**
     * 是否是范围盘口
     *
     * @param rangeStatus 是否是范围盘口
     */
    public void setRangeStatus(Boolean rangeStatus) {
        this.rangeStatus = rangeStatus;
    }

    /**
     * 范围盘口的数字1
     *
     * @return range_one - 范围盘口的数字1
     */
    @Column(name = "range_one")
    public String getRangeOne() {
        return rangeOne;
    }

    /**
     * 范围盘口的数字1
     *
     * @param rangeOne 范围盘口的数字1
     */
    public void setRangeOne(String rangeOne) {
        this.rangeOne = rangeOne;
    }

    /**
     * 范围盘口的数字2
     *
     * @return range_two - 范围盘口的数字2
     */
    @Column(name = "range_two")
    public String getRangeTwo() {
        return rangeTwo;
    }

    /**
     * 范围盘口的数字2
     *
     * @param rangeTwo 范围盘口的数字2
     */
    public void setRangeTwo(String rangeTwo) {
        this.rangeTwo = rangeTwo;
    }

    /**
     * No column annotation here, unlike the annotated getters such as getTitle or getStrong.
     */
    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    @Column(name = "strong")
    public String getStrong() {
        return strong;
    }

    public void setStrong(String strong) {
        this.strong = strong;
    }

    /**
     * Reads odds through BigDecimal and then narrows it with floatValue. For example, a JSON value
     * of 1.85 becomes the nearest float to 1.85.
     */
    @Override
    public void jsonTransformSpecialHandle(JSONObject json) {
        //odds先按BigDecimal读取，再转为float
        BigDecimal o = json.getBigDecimal("odds");
        // When the JSON has no odds value, getBigDecimal gives null and odds keeps whatever value
        // it already held.
        if (o != null) {
            this.odds = o.floatValue();
        }
    }

    /**
     * Finds the enum constant for competitionType and uses its description as a String.format
     * pattern, with betData as the only argument. With a pattern such as "over %s" and betData
     * "2.5", the result is "over 2.5". A null betData is printed as "null", and a pattern with no
     * specifier ignores betData. The result is computed on every call and is not read from the
     * competitionTypeDesc field.
     */
    public String getCompetitionTypeDesc() {
        return String.format(EsportsCompetitionTypeEnum.getByType(competitionType).getDesc(), betData);
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public Integer getAppScope() {
        return appScope;
    }

    public void setAppScope(Integer appScope) {
        this.appScope = appScope;
    }

    public Integer getHasPreSet() {
        return hasPreSet;
    }

    public void setHasPreSet(Integer hasPreSet) {
        this.hasPreSet = hasPreSet;
    }

    public Integer getBo() {
        return bo;
    }

    public void setBo(Integer bo) {
        this.bo = bo;
    }

    public Integer getMatchId() {
        return matchId;
    }

    public void setMatchId(Integer matchId) {
        this.matchId = matchId;
    }

    public Integer getRound() {
        return round;
    }

    public void setRound(Integer round) {
        this.round = round;
    }

    /**
     * The mapping for enable_status sits on this getter, which comes after the unannotated getters
     * appScope through round.
     */
    @Column(name = "enable_status")
    public Boolean getEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(Boolean enableStatus) {
        this.enableStatus = enableStatus;
    }
}
