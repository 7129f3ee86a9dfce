/*
 * Holds one row of live_sb_match_record: a match's league, home and away teams, half-time scores,
 * status, sport and the win/draw and over/under prices. It is a plain mutable bean filled through
 * setters and read through getters. Column names are declared on the getters, and one field also
 * carries a fastjson key. It is Serializable.
 */
package com.cz.gameplat.live.core.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Table;

@Table(name="live_sb_match_record")
public class SbMatchRecord implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -8168810357269467950L;

    //联赛id
    private Long league_id;

    //联赛名
    private String league_name;

    //赛事id
    private Long match_id;

    //主队id
    private Long home_id;

    //主队名称
    private String home_name;

    //客队id
    private Long away_id;

    //客队名称
    private String away_name;

    //半场主队得分
    private String ht_home_score;

    //半场客队得分
    private String ht_away_score;

    //比赛状态
    private String game_status;

    //体育类别
    private Integer sport_type;

    //中立场
    private String is_neutral;

    //独赢-主队赔率
    private String first_ball;

    //独赢-客队赔率
    private BigDecimal second_ball;

    //独赢-和赔率
    private BigDecimal third_ball;

    //大小的分隔盘口
    private String total_sum;

    //大赔率
    private String over_count;

    //小赔率
    private BigDecimal under_count;
    
    private String bet_type;
    
    //比赛时间
    private String match_datetime;
    
   // 盘口
    private String type;

    /**
     * fastjson reads and writes this field under the key GameNo, while its database column is
     * game_no, so JSON and table names differ.
     */
    @JSONField(name = "GameNo")
    private String gameNo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The column name game_no is set here, separately from the JSON key on the field.
     */
    @Column(name = "game_no")
    public String getGameNo() {
        return gameNo;
    }

    public void setGameNo(String gameNo) {
        this.gameNo = gameNo;
    }

    public String getBet_type() {
        return bet_type;
    }

    public void setBet_type(String bet_type) {
        this.bet_type = bet_type;
    }

    @Column(name = "match_datetime")
    public String getMatch_datetime() {
        return match_datetime;
    }

    public void setMatch_datetime(String match_datetime) {
        this.match_datetime = match_datetime;
    }

    @Column(name = "league_id")
    public Long getLeague_id() {
        return league_id;
    }

    public void setLeague_id(Long league_id) {
        this.league_id = league_id;
    }

    @Column(name = "league_name")
    public String getLeague_name() {
        return league_name;
    }

    public void setLeague_name(String league_name) {
        this.league_name = league_name;
    }

    @Column(name = "match_id")
    public Long getMatch_id() {
        return match_id;
    }

    public void setMatch_id(Long match_id) {
        this.match_id = match_id;
    }

    @Column(name = "home_id")
    public Long getHome_id() {
        return home_id;
    }

    public void setHome_id(Long home_id) {
        this.home_id = home_id;
    }

    @Column(name = "home_name")
    public String getHome_name() {
        return home_name;
    }

    public void setHome_name(String home_name) {
        this.home_name = home_name;
    }

    @Column(name = "away_id")
    public Long getAway_id() {
        return away_id;
    }

    public void setAway_id(Long away_id) {
        this.away_id = away_id;
    }

    @Column(name = "away_name")
    public String getAway_name() {
        return away_name;
    }

    public void setAway_name(String away_name) {
        this.away_name = away_name;
    }

    /**
     * Half-time scores are kept as strings, so any numeric comparison needs parsing first.
     */
    @Column(name = "ht_home_score")
    public String getHt_home_score() {
        return ht_home_score;
    }

    public void setHt_home_score(String ht_home_score) {
        this.ht_home_score = ht_home_score;
    }

    @Column(name = "ht_away_score")
    public String getHt_away_score() {
        return ht_away_score;
    }

    public void setHt_away_score(String ht_away_score) {
        this.ht_away_score = ht_away_score;
    }

    @Column(name = "game_status")
    public String getGame_status() {
        return game_status;
    }

    public void setGame_status(String game_status) {
        this.game_status = game_status;
    }

    /**
     * sport_type is the only Integer column; the other non-price fields are Long ids or strings.
     */
    @Column(name = "sport_type")
    public Integer getSport_type() {
        return sport_type;
    }

    public void setSport_type(Integer sport_type) {
        this.sport_type = sport_type;
    }

    @Column(name = "is_neutral")
    public String getIs_neutral() {
        return is_neutral;
    }

    public void setIs_neutral(String is_neutral) {
        this.is_neutral = is_neutral;
    }

    /**
     * first_ball is text while second_ball and third_ball are BigDecimal, so the three win/draw
     * prices come in different types and must be converted before they can be compared.
     */
    @Column(name = "first_ball")
    public String getFirst_ball() {
        return first_ball;
    }

    public void setFirst_ball(String first_ball) {
        this.first_ball = first_ball;
    }

    @Column(name = "second_ball")
    public BigDecimal getSecond_ball() {
        return second_ball;
    }

    public void setSecond_ball(BigDecimal second_ball) {
        this.second_ball = second_ball;
    }

    @Column(name = "third_ball")
    public BigDecimal getThird_ball() {
        return third_ball;
    }

    public void setThird_ball(BigDecimal third_ball) {
        this.third_ball = third_ball;
    }

    /**
     * The over/under line is text, over_count is also text, but under_count is BigDecimal, so the
     * two sides of this market need conversion before arithmetic.
     */
    @Column(name = "total_sum")
    public String getTotal_sum() {
        return total_sum;
    }

    public void setTotal_sum(String total_sum) {
        this.total_sum = total_sum;
    }

    @Column(name = "over_count")
    public String getOver_count() {
        return over_count;
    }

    public void setOver_count(String over_count) {
        this.over_count = over_count;
    }

    @Column(name = "under_count")
    public BigDecimal getUnder_count() {
        return under_count;
    }

    public void setUnder_count(BigDecimal under_count) {
        this.under_count = under_count;
    }
}
