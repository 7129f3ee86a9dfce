/*
 * Represents one basketball result row of the bk_result table. It holds the match identity, a
 * status code, and home and away scores for each quarter, half, overtime and the full game, each
 * kept both as a nullable Integer and as a separate text form. jsonTransformSpecialHandle fills
 * the dates, status, scores and text forms from camelCase JSON keys and resets entryType, while
 * id, league, gid and the team names are left to their setters. logDesc then reads those same
 * fields to build a readable summary, skipping any period where both sides are null. The *Size
 * counters are plain state that changes only through their setters.
 */
package com.cz.gameplat.sports.entity;

import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.sports.constants.ResultTypeEnum;
import com.cz.gameplat.sports.util.JSONTransformUtils;

import javax.persistence.Column;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

/**
 * @description: 赛果
 */
@Table(name = "bk_result")
public class BkResult implements JSONTransformUtils.JsonTransformSpecialHandler, java.io.Serializable {

    /**
     * id and gid are primitive ints, so an unset value reads as 0 rather than null;
     * jsonTransformSpecialHandle never assigns either of them.
     */
    private int id;
    @NotNull
    private String league;
    private int gid;
    @NotNull
    private String team_h;
    @NotNull
    private String team_c;
    /**
     * game_date and update_date are stored as text exactly as read from the gameDate and
     * updateDate JSON keys, with no parsing or format check.
     */
    private String game_date;
    /**
     * result_type is an int code; logDesc turns it into a display name through
     * ResultTypeEnum.getNameByVal, and a missing resultType key yields 0.
     */
    private int result_type;
    private String update_date;
    //主队第一节得分
    private Integer h_first;
    //主队第二节得分
    private Integer h_second;
    //主队上半场得分
    private Integer h_half;
    //主队第三节得分
    private Integer h_third;
    //主队第四节得分
    private Integer h_forth;
    //主队下半场得分
    private Integer h_next;
    //主队加时赛得分
    private Integer h_delay;
    //主队总得分
    private Integer h_full;

    //客队第一节得分
    private Integer c_first;
    //客队第二节得分
    private Integer c_second;
    //客队上半场得分
    private Integer c_half;
    //客队第三节得分
    private Integer c_third;
    //客队第四节得分
    private Integer c_forth;
    //客队下半场得分
    private Integer c_next;
    //客队加时赛得分
    private Integer c_delay;
    //客队总得分
    private Integer c_full;


    //主队第一节
    private String h_first_str;
    //主队第二节
    private String h_second_str;
    //主队半场
    private String h_half_str;
    //主队第三节
    private String h_third_str;
    //主队第四节
    private String h_forth_str;
    //主队下半场
    private String h_next_str;
    //主队加时赛
    private String h_delay_str;
    //主队全场
    private String h_full_str;

    //客队第一节
    private String c_first_str;
    //客队第二节
    private String c_second_str;
    //客队半场
    private String c_half_str;
    //客队第三节
    private String c_third_str;
    //客队第四节
    private String c_forth_str;
    //客队下半场
    private String c_next_str;
    //客队加时赛
    private String c_delay_str;
    //客队全场
    private String c_full_str;


    //赛果明细处理类型
    private int entryType;

    private int firstSize;
    private int secondSize;
    private int thirdSize;
    private int forthSize;

    private int halfSize;
    private int nextSize;
    private int delaySize;
    //全场
    private int fullSize;



    /**
     * The column mapping sits on each getter; the *Size getters at the end of the class are the
     * only getters without one.
     */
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

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    @Column(name = "h_first")
    public Integer getH_first() {
        return h_first;
    }

    public void setH_first(Integer h_first) {
        this.h_first = h_first;
    }

    @Column(name = "h_second")
    public Integer getH_second() {
        return h_second;
    }

    public void setH_second(Integer h_second) {
        this.h_second = h_second;
    }

    @Column(name = "h_half")
    public Integer getH_half() {
        return h_half;
    }

    public void setH_half(Integer h_half) {
        this.h_half = h_half;
    }

    @Column(name = "h_third")
    public Integer getH_third() {
        return h_third;
    }

    public void setH_third(Integer h_third) {
        this.h_third = h_third;
    }

    @Column(name = "h_forth")
    public Integer getH_forth() {
        return h_forth;
    }

    public void setH_forth(Integer h_forth) {
        this.h_forth = h_forth;
    }

    @Column(name = "h_next")
    public Integer getH_next() {
        return h_next;
    }

    public void setH_next(Integer h_next) {
        this.h_next = h_next;
    }

    @Column(name = "h_delay")
    public Integer getH_delay() {
        return h_delay;
    }

    public void setH_delay(Integer h_delay) {
        this.h_delay = h_delay;
    }

    @Column(name = "h_full")
    public Integer getH_full() {
        return h_full;
    }

    public void setH_full(Integer h_full) {
        this.h_full = h_full;
    }

    @Column(name = "c_first")
    public Integer getC_first() {
        return c_first;
    }

    public void setC_first(Integer c_first) {
        this.c_first = c_first;
    }

    @Column(name = "c_second")
    public Integer getC_second() {
        return c_second;
    }

    public void setC_second(Integer c_second) {
        this.c_second = c_second;
    }

    @Column(name = "c_half")
    public Integer getC_half() {
        return c_half;
    }

    public void setC_half(Integer c_half) {
        this.c_half = c_half;
    }

    @Column(name = "c_third")
    public Integer getC_third() {
        return c_third;
    }

    public void setC_third(Integer c_third) {
        this.c_third = c_third;
    }

    @Column(name = "c_forth")
    public Integer getC_forth() {
        return c_forth;
    }

    public void setC_forth(Integer c_forth) {
        this.c_forth = c_forth;
    }

    @Column(name = "c_next")
    public Integer getC_next() {
        return c_next;
    }

    public void setC_next(Integer c_next) {
        this.c_next = c_next;
    }

    @Column(name = "c_delay")
    public Integer getC_delay() {
        return c_delay;
    }

    public void setC_delay(Integer c_delay) {
        this.c_delay = c_delay;
    }

    @Column(name = "c_full")
    public Integer getC_full() {
        return c_full;
    }

    public void setC_full(Integer c_full) {
        this.c_full = c_full;
    }

    @Column(name = "h_first_str")
    public String getH_first_str() {
        return h_first_str;
    }

    public void setH_first_str(String h_first_str) {
        this.h_first_str = h_first_str;
    }

    @Column(name = "h_second_str")
    public String getH_second_str() {
        return h_second_str;
    }

    public void setH_second_str(String h_second_str) {
        this.h_second_str = h_second_str;
    }

    @Column(name = "h_half_str")
    public String getH_half_str() {
        return h_half_str;
    }

    public void setH_half_str(String h_half_str) {
        this.h_half_str = h_half_str;
    }

    @Column(name = "h_third_str")
    public String getH_third_str() {
        return h_third_str;
    }

    public void setH_third_str(String h_third_str) {
        this.h_third_str = h_third_str;
    }

    @Column(name = "h_forth_str")
    public String getH_forth_str() {
        return h_forth_str;
    }

    public void setH_forth_str(String h_forth_str) {
        this.h_forth_str = h_forth_str;
    }

    @Column(name = "h_next_str")
    public String getH_next_str() {
        return h_next_str;
    }

    public void setH_next_str(String h_next_str) {
        this.h_next_str = h_next_str;
    }

    @Column(name = "h_delay_str")
    public String getH_delay_str() {
        return h_delay_str;
    }

    public void setH_delay_str(String h_delay_str) {
        this.h_delay_str = h_delay_str;
    }

    @Column(name = "h_full_str")
    public String getH_full_str() {
        return h_full_str;
    }

    public void setH_full_str(String h_full_str) {
        this.h_full_str = h_full_str;
    }

    @Column(name = "c_first_str")
    public String getC_first_str() {
        return c_first_str;
    }

    public void setC_first_str(String c_first_str) {
        this.c_first_str = c_first_str;
    }

    @Column(name = "c_second_str")
    public String getC_second_str() {
        return c_second_str;
    }

    public void setC_second_str(String c_second_str) {
        this.c_second_str = c_second_str;
    }

    @Column(name = "c_half_str")
    public String getC_half_str() {
        return c_half_str;
    }

    public void setC_half_str(String c_half_str) {
        this.c_half_str = c_half_str;
    }

    @Column(name = "c_third_str")
    public String getC_third_str() {
        return c_third_str;
    }

    public void setC_third_str(String c_third_str) {
        this.c_third_str = c_third_str;
    }

    @Column(name = "c_forth_str")
    public String getC_forth_str() {
        return c_forth_str;
    }

    public void setC_forth_str(String c_forth_str) {
        this.c_forth_str = c_forth_str;
    }

    @Column(name = "c_next_str")
    public String getC_next_str() {
        return c_next_str;
    }

    public void setC_next_str(String c_next_str) {
        this.c_next_str = c_next_str;
    }

    @Column(name = "c_delay_str")
    public String getC_delay_str() {
        return c_delay_str;
    }

    public void setC_delay_str(String c_delay_str) {
        this.c_delay_str = c_delay_str;
    }

    @Column(name = "c_full_str")
    public String getC_full_str() {
        return c_full_str;
    }

    /**
     * getEntryType sits between the c_full_str getter and its setter but maps the separate
     * entryType column; its value is reset to 0 whenever the JSON hook runs.
     */
    @Column(name = "entryType")
    public int getEntryType() {
        return entryType;
    }

    public void setC_full_str(String c_full_str) {
        this.c_full_str = c_full_str;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    /**
     * Copies the result JSON into the snake_case fields: each camelCase key (hfirst, hfirstStr,
     * gameDate and so on) feeds the field with the same letters plus underscores, and fields not
     * assigned here keep their current values.
     */
    @Override
    public void jsonTransformSpecialHandle(JSONObject json) {
        // fastjson's getString returns null for an absent key, so a missing gameDate clears any
        // game_date set earlier instead of keeping it.
        this.game_date = json.getString("gameDate");
        // getIntValue returns the primitive 0 when resultType is absent or null, whereas the score
        // reads below use getInteger and keep null.
        this.result_type = json.getIntValue("resultType");
        this.update_date = json.getString("updateDate");

        // getInteger keeps absent periods as null, and that null is what lets logDesc omit a
        // period with no score on either side; for example, no overtime keys leave h_delay and
        // c_delay null, so no overtime segment is logged.
        this.h_first=json.getInteger("hfirst");
        this.h_second=json.getInteger("hsecond");
        this.h_half=json.getInteger("hhalf");
        this.h_third=json.getInteger("hthird");
        this.h_forth=json.getInteger("hforth");
        this.h_next=json.getInteger("hnext");
        this.h_delay=json.getInteger("hdelay");
        this.h_full=json.getInteger("hfull");

        this.c_first=json.getInteger("cfirst");
        this.c_second=json.getInteger("csecond");
        this.c_half=json.getInteger("chalf");
        this.c_third=json.getInteger("cthird");
        this.c_forth=json.getInteger("cforth");
        this.c_next=json.getInteger("cnext");
        this.c_delay=json.getInteger("cdelay");
        this.c_full=json.getInteger("cfull");

        // The *_str fields are filled from the matching ...Str keys independently of the numeric
        // scores; nothing here checks that hfirstStr agrees with hfirst.
        this.h_first_str=json.getString("hfirstStr");
        this.h_second_str=json.getString("hsecondStr");
        this.h_half_str=json.getString("hhalfStr");
        this.h_third_str=json.getString("hthirdStr");
        this.h_forth_str=json.getString("hforthStr");
        this.h_next_str=json.getString("hnextStr");
        this.h_delay_str=json.getString("hdelayStr");
        this.h_full_str=json.getString("hfullStr");

        this.c_first_str=json.getString("cfirstStr");
        this.c_second_str=json.getString("csecondStr");
        this.c_half_str=json.getString("chalfStr");
        this.c_third_str=json.getString("cthirdStr");
        this.c_forth_str=json.getString("cforthStr");
        this.c_next_str=json.getString("cnextStr");
        this.c_delay_str=json.getString("cdelayStr");
        this.c_full_str=json.getString("cfullStr");

        // entryType is forced to 0 on every JSON load, discarding any value the object carried, so
        // code that needs another entry type must set it after this hook.
        this.entryType=0;
    }


    /**
     * Builds a one-line log text: a fixed header with league, teams, game_date and the result_type
     * name, then one bracketed segment for each period that has a score on at least one side.
     */
    public String logDesc(){
        StringBuilder sb = new StringBuilder();
        // ResultTypeEnum.getNameByVal converts the numeric result_type to its name for the log;
        // the numeric code itself is not printed.
        sb.append("篮球赛果( ").append(" 联队[")
                .append(league).append("],主队[")
                .append(team_h).append("],")
                .append("客队[").append(team_c).append("],开赛时间[")
                .append(game_date).append("],赛果状态[")
                .append(ResultTypeEnum.getNameByVal(result_type)).append("]");

        // A segment is written when either team's value is non-null, so a one-sided score prints
        // the other side as null: h_first 25 with c_first null gives ,第一节[25 - null].
        if(h_first!=null||c_first!=null){
            sb.append(",第一节[").append(h_first).append(" - ").append(c_first).append("]");
        }
        if(h_second!=null||c_second!=null){
            sb.append(",第二节[").append(h_second).append(" - ").append(c_second).append("]");
        }
        // The segment order is fixed by the order of these checks: first, second, first half,
        // third, fourth, second half, overtime, and the full-game segment always last.
        if(h_half!=null||c_half!=null){
            sb.append(",上半场[").append(h_half).append(" - ").append(c_half).append("]");
        }
        if(h_third!=null||c_third!=null){
            sb.append(",第三节[").append(h_third).append(" - ").append(c_third).append("]");
        }
        if(h_forth!=null||c_forth!=null){
            sb.append(",第四节[").append(h_forth).append(" - ").append(c_forth).append("]");
        }
        if(h_next!=null||c_next!=null){
            sb.append(",下半场[").append(h_next).append(" - ").append(c_next).append("]");
        }
        if(h_delay!=null||c_delay!=null){
            sb.append(",加时赛[").append(h_delay).append(" - ").append(c_delay).append("]");
        }
        if(h_full!=null||c_full!=null){
            sb.append(",全场[").append(h_full).append(" - ").append(c_full).append("]");
        }

        // The closing parenthesis is appended even when no period segment was added; a result with
        // every score null logs only the header followed by ).
        sb.append(")");
        return sb.toString();
    }

    public int getFirstSize() {
        return firstSize;
    }

    public void setFirstSize(int firstSize) {
        this.firstSize = firstSize;
    }

    public int getSecondSize() {
        return secondSize;
    }

    public void setSecondSize(int secondSize) {
        this.secondSize = secondSize;
    }

    public int getThirdSize() {
        return thirdSize;
    }

    public void setThirdSize(int thirdSize) {
        this.thirdSize = thirdSize;
    }

    public int getForthSize() {
        return forthSize;
    }

    public void setForthSize(int forthSize) {
        this.forthSize = forthSize;
    }

    public int getHalfSize() {
        return halfSize;
    }

    public void setHalfSize(int halfSize) {
        this.halfSize = halfSize;
    }

    public int getNextSize() {
        return nextSize;
    }

    public void setNextSize(int nextSize) {
        this.nextSize = nextSize;
    }

    public int getDelaySize() {
        return delaySize;
    }

    public void setDelaySize(int delaySize) {
        this.delaySize = delaySize;
    }

    /**
     * fullSize is the last of the counters; like the others it has no column mapping here and is
     * not derived from h_full or c_full.
     */
    public int getFullSize() {
        return fullSize;
    }

    public void setFullSize(int fullSize) {
        this.fullSize = fullSize;
    }
}
