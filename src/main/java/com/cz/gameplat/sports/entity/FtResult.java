/*
 * Holds one football result row of table ft_result together with working values used only during
 * settlement. jsonTransformSpecialHandle fills the score, date, status and score-text fields from
 * camelCase JSON keys and forces entryType to 0; it leaves id, league, gid and the team names
 * untouched. The temp score values, halfSize and fullSize have no @Column mapping and are set only
 * through their setters. settleLogDesc reads the temp values, so tempHhalf and tempHfull must be
 * set before it is called, while logDesc and toString describe the stored scores instead.
 */
package com.cz.gameplat.sports.entity;

import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.sports.constants.ResultTypeEnum;
import com.cz.gameplat.sports.util.JSONTransformUtils;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * 足球赛果表
 */
@Table(name = "ft_result")
public class FtResult implements JSONTransformUtils.JsonTransformSpecialHandler, java.io.Serializable {

    /**
     * This class does not extend SportEntityBase, so it declares id and gid itself as primitive
     * int, which read as 0 when never set.
     */
    private int id;
    private String league;
    private int gid;
    private String team_h;
    private String team_c;
    /**
     * Primitive int scores cannot hold null, so an unset score reads as 0.
     */
    private int h_full;//主队全场积分
    private int c_full;//客队全场积分
    private int h_half;//主队半场积分
    private int c_half;//客队半场积分
    private String h_full_str;//主队全场
    private String c_full_str;//客队全场
    private String h_half_str;//主队半场
    private String c_half_str;//客队半场
    private String game_date;//开赛时间
    private int result_type;//赛果状态
    private String update_date;
    private int entryType;

    /**
     * Boxed Integer, so these stay null until set, and settleLogDesc unboxes tempHhalf and
     * tempHfull.
     */
    private Integer tempHfull;//业务属性，结算临时保存主队全场
    private Integer tempCfull;//业务属性，结算临时保存客队全场
    private Integer tempHhalf;//业务属性，结算临时保存主队半场
    private Integer tempChalf;//业务属性，结算临时保存客队半场
    private int halfSize;//半场盘口数
    private int fullSize;//全场盘口数


    @Column(name = "id")
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Column(name = "league")
    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    @Column(name = "gid")
    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    @Column(name = "team_h")
    public String getTeam_h() {
        return team_h;
    }

    public void setTeam_h(String team_h) {
        this.team_h = team_h;
    }

    @Column(name = "team_c")
    public String getTeam_c() {
        return team_c;
    }

    public void setTeam_c(String team_c) {
        this.team_c = team_c;
    }

    @Column(name = "h_full")
    public int getH_full() {
        return h_full;
    }

    public void setH_full(int h_full) {
        this.h_full = h_full;
    }

    @Column(name = "c_full")
    public int getC_full() {
        return c_full;
    }

    public void setC_full(int c_full) {
        this.c_full = c_full;
    }

    @Column(name = "h_half")
    public int getH_half() {
        return h_half;
    }

    public void setH_half(int h_half) {
        this.h_half = h_half;
    }

    @Column(name = "c_half")
    public int getC_half() {
        return c_half;
    }

    public void setC_half(int c_half) {
        this.c_half = c_half;
    }

    @Column(name = "h_full_str")
    public String getH_full_str() {
        return h_full_str;
    }

    public void setH_full_str(String h_full_str) {
        this.h_full_str = h_full_str;
    }

    @Column(name = "c_full_str")
    public String getC_full_str() {
        return c_full_str;
    }

    public void setC_full_str(String c_full_str) {
        this.c_full_str = c_full_str;
    }

    @Column(name = "h_half_str")
    public String getH_half_str() {
        return h_half_str;
    }

    public void setH_half_str(String h_half_str) {
        this.h_half_str = h_half_str;
    }

    @Column(name = "c_half_str")
    public String getC_half_str() {
        return c_half_str;
    }

    public void setC_half_str(String c_half_str) {
        this.c_half_str = c_half_str;
    }

    @Column(name = "game_date")
    public String getGame_date() {
        return game_date;
    }

    public void setGame_date(String game_date) {
        this.game_date = game_date;
    }

    @Column(name = "result_type")
    public int getResult_type() {
        return result_type;
    }

    public void setResult_type(int result_type) {
        this.result_type = result_type;
    }

    @Column(name = "update_date")
    public String getUpdate_date() {
        return update_date;
    }

    /**
     * The entryType getter sits between the update_date getter and its setter, and its column name
     * is spelled entryType, in camel case unlike the others.
     */
    @Column(name = "entryType")
    public int getEntryType() {
        return entryType;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    /**
     * Lists the stored columns only, leaving out the temp values and the size counts.
     */
    @Override
    public String toString() {
        return "FtResult{" +
                "id=" + id +
                ", league='" + league + '\'' +
                ", gid=" + gid +
                ", team_h='" + team_h + '\'' +
                ", team_c='" + team_c + '\'' +
                ", h_full=" + h_full +
                ", c_full=" + c_full +
                ", h_half=" + h_half +
                ", c_half=" + c_half +
                ", h_full_str='" + h_full_str + '\'' +
                ", c_full_str='" + c_full_str + '\'' +
                ", h_half_str='" + h_half_str + '\'' +
                ", c_half_str='" + c_half_str + '\'' +
                ", game_date='" + game_date + '\'' +
                ", result_type=" + result_type +
                ", update_date='" + update_date + '\'' +
                ", entryType=" + entryType +
                '}';
    }

    /**
     * Builds a readable summary from the stored integer scores, with result_type passed through
     * ResultTypeEnum.getNameByVal. For example, league L, teams A and B, half 1-0 and full 2-1
     * give text starting "足球赛果(, 联队[ L ]" and ending ", 半场[ 1 - 0 ], 全场[ 2 - 1 ])".
     */
    public String logDesc(){
        StringBuilder desc = new StringBuilder();
        desc.append("足球赛果(")
                .append(String.format(", 联队[ %s ]", league))
                .append(String.format(", 主队[ %s ]", team_h))
                .append(String.format(", 客队[ %s ]", team_c))
                .append(String.format(", 开赛时间[ %s ]", game_date))
                .append(String.format(", 赛果状态[ %s ]", ResultTypeEnum.getNameByVal(result_type)))
                .append(String.format(", 半场[ %d - %d ]",h_half,c_half))
                .append(String.format(", 全场[ %d - %d ]",h_full,c_full))
                .append(")");
        return desc.toString();
    }

    /**
     * Builds the settlement summary from the temp values instead of the stored scores. tempHhalf
     * and tempHfull must be non-null, because intValue() on null throws NullPointerException.
     */
    public String settleLogDesc(){
        StringBuilder desc = new StringBuilder();
        desc.append("( ID[ ").append(id).append(" ]")
                .append(", 联队[ ").append(league).append(" ]")
                .append(", 主队[ ").append(team_h).append(" ]")
                .append(", 客队[ ").append(team_c).append(" ]")
                .append(", 开赛时间[ ").append(game_date).append(" ]")
                .append(", 赛果状态[ ").append(ResultTypeEnum.getNameByVal(result_type)).append(" ]");

        // The half segment is omitted when tempHhalf is -5 or -2. Only the home value is tested,
        // so tempHhalf 1 with tempChalf 0 adds ", 半场[ 1 - 0 ]".
        if(tempHhalf.intValue() != -5 && tempHhalf.intValue() != -2){
            desc.append(", 半场[ ").append(tempHhalf).append(" - ").append(tempChalf).append(" ]");
        }

        // The same rule applies to the full-time segment, keyed on tempHfull alone; with both
        // segments skipped, the text ends right after the status.
        if(tempHfull.intValue() != -5 && tempHfull.intValue() != -2){
            desc.append(", 全场[ ").append(tempHfull).append(" - ").append(tempCfull).append(" ]");
        }

        desc.append(" )");
        return desc.toString();
    }


    @Override
    public void jsonTransformSpecialHandle(JSONObject json) {
        // Each getInteger result is unboxed into an int field, so hfull, cfull, hhalf, chalf and
        // resultType must be present in the JSON. A missing key yields null and then a
        // NullPointerException.
        this.h_full = json.getInteger("hfull");
        this.c_full = json.getInteger("cfull");
        this.h_half = json.getInteger("hhalf");
        this.c_half = json.getInteger("chalf");

        // String keys may be absent, and the matching fields then become null.
        this.game_date = json.getString("gameDate");
        this.update_date = json.getString("updateDate");
        this.h_half_str = json.getString("hhalfStr");
        this.h_full_str = json.getString("hfullStr");
        this.c_full_str = json.getString("cfullStr");
        this.c_half_str = json.getString("chalfStr");
        this.result_type = json.getInteger("resultType");
        // entryType is reset to 0 on every JSON load, whatever the input holds.
        this.entryType = 0;
    }

    public Integer getTempHfull() {
        return tempHfull;
    }

    public void setTempHfull(Integer tempHfull) {
        this.tempHfull = tempHfull;
    }

    public Integer getTempCfull() {
        return tempCfull;
    }

    public void setTempCfull(Integer tempCfull) {
        this.tempCfull = tempCfull;
    }

    public Integer getTempHhalf() {
        return tempHhalf;
    }

    public void setTempHhalf(Integer tempHhalf) {
        this.tempHhalf = tempHhalf;
    }

    public Integer getTempChalf() {
        return tempChalf;
    }

    public void setTempChalf(Integer tempChalf) {
        this.tempChalf = tempChalf;
    }

    public int getHalfSize() {
        return halfSize;
    }

    public void setHalfSize(int halfSize) {
        this.halfSize = halfSize;
    }

    public int getFullSize() {
        return fullSize;
    }

    public void setFullSize(int fullSize) {
        this.fullSize = fullSize;
    }
}
