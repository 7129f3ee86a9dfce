package com.cz.gameplat.esports.entity;

import com.alibaba.fastjson.JSONObject;
import com.cz.gameplat.sports.util.JSONTransformUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of esports_match_result. Mapping annotations sit on the getters. avaiable holds an Integer,
 * not a Boolean, and its property name must match the column name avaiable exactly as spelled.
 * matchDate is set from JSON text in jsonTransformSpecialHandle.
 */
@Table(name = "esports_match_result")
public class EsportsMatchResult implements Serializable, JSONTransformUtils.JsonTransformSpecialHandler {
    private static final long serialVersionUID = 1L;
    /**
     * Uses the same pattern as EsportsMatch, since both parse the same "matchDate" key. Keep the
     * two patterns in step. One formatter is shared by every instance, and it parses in the JVM
     * default time zone.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 赛事结果id
     */
    private Integer id;

    /**
     * 赛事id
     */
    private Integer matchId;

    /**
     * 主队
     */
    private String teamH;

    /**
     * 客队
     */
    private String teamC;

    /**
     * 赛事轮次
     */
    private Integer round;

    /**
     * 开始时间
     */
    private Date matchDate;

    /**
     * 滚球是否可接
     */
    private Integer avaiable;

    /**
     * 比赛结束状态
     */
    private Boolean endStatus;

    /**
     * 不展示信号量
     */
    private String notShowType;

    /**
     * 这场比赛是否有效
     */
    private Boolean valid;

    /**
     * 比赛时长
     */
    private String duration;

    /**
     * 赢团队
     */
    private String winTeam;

    /**
     * 主队击杀数
     */
    private Integer scoreH;

    /**
     * 客队击杀数
     */
    private Integer scoreC;

    /**
     * 一血团队
     */
    private String firstBloodTeam;

    /**
     * 首塔团队
     */
    private String firstTowerTeam;

    /**
     * 首杀大龙团队
     */
    private String firstBigDragonTeam;

    /**
     * 首杀小龙团队
     */
    private String firstSmallDragonTeam;

    /**
     * 主队团队中所有成员的击杀总和
     */
    private Integer hKillers;

    /**
     * 客队团队中所有成员的击杀总和
     */
    private Integer cKillers;

    /**
     * 主队团队中所有成员的助攻总和
     */
    private Integer hAssists;

    /**
     * 客队团队中所有成员的助攻总和
     */
    private Integer cAssists;

    /**
     * 主队推塔总和
     */
    private Integer hTowers;

    /**
     * 客队推塔总和
     */
    private Integer cTowers;

    /**
     * 主队获得经济总和
     */
    private Integer hMoney;

    /**
     * 客队获得经济总和
     */
    private Integer cMoney;

    private String firstArriveKillNum;  // 首个达到x次击杀
    private String teamMemberKillWin;
    private Date closeDate;

    /**
     * 赛事结果id
     *
     * @return id - 赛事结果id
     */
    @Id
    @Column(name = "id")
    public Integer getId() {
        return id;
    }

    /**
     * 赛事结果id
     *
     * @param id 赛事结果id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 赛事id
     *
     * @return match_id - 赛事id
     */
    @Column(name = "match_id")
    public Integer getMatchId() {
        return matchId;
    }

    /**
     * 赛事id
     *
     * @param matchId 赛事id
     */
    public void setMatchId(Integer matchId) {
        this.matchId = matchId;
    }

    /**
     * 主队
     *
     * @return team_h - 主队
     */
    @Column(name = "team_h")
    public String getTeamH() {
        return teamH;
    }

    /**
     * 主队
     *
     * @param teamH 主队
     */
    public void setTeamH(String teamH) {
        this.teamH = teamH;
    }

    /**
     * 客队
     *
     * @return team_c - 客队
     */
    @Column(name = "team_c")
    public String getTeamC() {
        return teamC;
    }

    /**
     * 客队
     *
     * @param teamC 客队
     */
    public void setTeamC(String teamC) {
        this.teamC = teamC;
    }

    /**
     * 赛事轮次
     *
     * @return round - 赛事轮次
     */
    @Column(name = "round")
    public Integer getRound() {
        return round;
    }

    /**
     * 赛事轮次
     *
     * @param round 赛事轮次
     */
    public void setRound(Integer round) {
        this.round = round;
    }

    /**
     * 开始时间
     *
     * @return match_date - 开始时间
     */
    @Column(name = "match_date")
    public Date getMatchDate() {
        return matchDate;
    }

    /**
     * 开始时间
     *
     * @param matchDate 开始时间
     */
    public void setMatchDate(Date matchDate) {
        this.matchDate = matchDate;
    }

    /**
     * 滚球是否可接
     *
     * @return avaiable - 滚球是否可接
     */
    @Column(name = "avaiable")
    public Integer getAvaiable() {
        return avaiable;
    }

    /**
     * 滚球是否可接
     *
     * @param avaiable 滚球是否可接
     */
    public void setAvaiable(Integer avaiable) {
        this.avaiable = avaiable;
    }

    /**
     * 不展示信号量
     *
     * @return not_show_type - 不展示信号量
     */
    @Column(name = "not_show_type")
    public String getNotShowType() {
        return notShowType;
    }

    /**
     * 不展示信号量
     *
     * @param notShowType 不展示信号量
     */
    public void setNotShowType(String notShowType) {
        this.notShowType = notShowType;
    }

    /**
     * 这场比赛是否有效
     *
     * @return valid - 这场比赛是否有效
     */
    @Column(name = "valid")
    public Boolean getValid() {
        return valid;
    }

    /**
     * 这场比赛是否有效
     *
     * @param valid 这场比赛是否有效
     */
    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    /**
     * 比赛时长
     *
     * @return duration - 比赛时长
     */
    @Column(name = "duration")
    public String getDuration() {
        // Kept as text; no unit or format is imposed here.
        return duration;
    }

    /**
     * 比赛时长
     *
     * @param duration 比赛时长
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * 赢团队
     *
     * @return win_team - 赢团队
     */
    @Column(name = "win_team")
    public String getWinTeam() {
        return winTeam;
    }

    /**
     * 赢团队
     *
     * @param winTeam 赢团队
     */
    public void setWinTeam(String winTeam) {
        this.winTeam = winTeam;
    }

    /**
     * 主队击杀数
     *
     * @return score_h - 主队击杀数
     */
    @Column(name = "score_h")
    public Integer getScoreH() {
        return scoreH;
    }

    /**
     * 主队击杀数
     *
     * @param scoreH 主队击杀数
     */
    public void setScoreH(Integer scoreH) {
        this.scoreH = scoreH;
    }

    /**
     * 客队击杀数
     *
     * @return score_c - 客队击杀数
     */
    @Column(name = "score_c")
    public Integer getScoreC() {
        return scoreC;
    }

    /**
     * 客队击杀数
     *
     * @param scoreC 客队击杀数
     */
    public void setScoreC(Integer scoreC) {
        this.scoreC = scoreC;
    }

    /**
     * 一血团队
     *
     * @return first_blood_team - 一血团队
     */
    @Column(name = "first_blood_team")
    public String getFirstBloodTeam() {
        return firstBloodTeam;
    }

    /**
     * 一血团队
     *
     * @param firstBloodTeam 一血团队
     */
    public void setFirstBloodTeam(String firstBloodTeam) {
        this.firstBloodTeam = firstBloodTeam;
    }

    /**
     * 首塔团队
     *
     * @return first_tower_team - 首塔团队
     */
    @Column(name = "first_tower_team")
    public String getFirstTowerTeam() {
        return firstTowerTeam;
    }

    /**
     * 首塔团队
     *
     * @param firstTowerTeam 首塔团队
     */
    public void setFirstTowerTeam(String firstTowerTeam) {
        this.firstTowerTeam = firstTowerTeam;
    }

    /**
     * 首杀大龙团队
     *
     * @return first_big_dragon_team - 首杀大龙团队
     */
    @Column(name = "first_big_dragon_team")
    public String getFirstBigDragonTeam() {
        return firstBigDragonTeam;
    }

    /**
     * 首杀大龙团队
     *
     * @param firstBigDragonTeam 首杀大龙团队
     */
    public void setFirstBigDragonTeam(String firstBigDragonTeam) {
        this.firstBigDragonTeam = firstBigDragonTeam;
    }

    /**
     * 首杀小龙团队
     *
     * @return first_small_dragon_team - 首杀小龙团队
     */
    @Column(name = "first_small_dragon_team")
    public String getFirstSmallDragonTeam() {
        return firstSmallDragonTeam;
    }

    /**
     * 首杀小龙团队
     *
     * @param firstSmallDragonTeam 首杀小龙团队
     */
    public void setFirstSmallDragonTeam(String firstSmallDragonTeam) {
        this.firstSmallDragonTeam = firstSmallDragonTeam;
    }

    /**
     * 主队团队中所有成员的击杀总和
     *
     * @return h_killers - 主队团队中所有成员的击杀总和
     */
    @Column(name = "h_killers")
    public Integer gethKillers() {
        // The getter is named gethKillers so the bean property stays hKillers. The other h and c
        // fields follow the same pattern.
        return hKillers;
    }

    /**
     * 主队团队中所有成员的击杀总和
     *
     * @param hKillers 主队团队中所有成员的击杀总和
     */
    public void sethKillers(Integer hKillers) {
        this.hKillers = hKillers;
    }

    /**
     * 客队团队中所有成员的击杀总和
     *
     * @return c_killers - 客队团队中所有成员的击杀总和
     */
    @Column(name = "c_killers")
    public Integer getcKillers() {
        return cKillers;
    }

    /**
     * 客队团队中所有成员的击杀总和
     *
     * @param cKillers 客队团队中所有成员的击杀总和
     */
    public void setcKillers(Integer cKillers) {
        this.cKillers = cKillers;
    }

    /**
     * 主队团队中所有成员的助攻总和
     *
     * @return h_assists - 主队团队中所有成员的助攻总和
     */
    @Column(name = "h_assists")
    public Integer gethAssists() {
        return hAssists;
    }

    /**
     * 主队团队中所有成员的助攻总和
     *
     * @param hAssists 主队团队中所有成员的助攻总和
     */
    public void sethAssists(Integer hAssists) {
        this.hAssists = hAssists;
    }

    /**
     * 客队团队中所有成员的助攻总和
     *
     * @return c_assists - 客队团队中所有成员的助攻总和
     */
    @Column(name = "c_assists")
    public Integer getcAssists() {
        return cAssists;
    }

    /**
     * 客队团队中所有成员的助攻总和
     *
     * @param cAssists 客队团队中所有成员的助攻总和
     */
    public void setcAssists(Integer cAssists) {
        this.cAssists = cAssists;
    }

    /**
     * 主队推塔总和
     *
     * @return h_towers - 主队推塔总和
     */
    @Column(name = "h_towers")
    public Integer gethTowers() {
        return hTowers;
    }

    /**
     * 主队推塔总和
     *
     * @param hTowers 主队推塔总和
     */
    public void sethTowers(Integer hTowers) {
        this.hTowers = hTowers;
    }

    /**
     * 客队推塔总和
     *
     * @return c_towers - 客队推塔总和
     */
    @Column(name = "c_towers")
    public Integer getcTowers() {
        return cTowers;
    }

    /**
     * 客队推塔总和
     *
     * @param cTowers 客队推塔总和
     */
    public void setcTowers(Integer cTowers) {
        this.cTowers = cTowers;
    }

    /**
     * 主队获得经济总和
     *
     * @return h_money - 主队获得经济总和
     */
    @Column(name = "h_money")
    public Integer gethMoney() {
        return hMoney;
    }

    /**
     * 主队获得经济总和
     *
     * @param hMoney 主队获得经济总和
     */
    public void sethMoney(Integer hMoney) {
        this.hMoney = hMoney;
    }

    /**
     * 客队获得经济总和
     *
     * @return c_money - 客队获得经济总和
     */
    @Column(name = "c_money")
    public Integer getcMoney() {
        return cMoney;
    }

    /**
     * 客队获得经济总和
     *
     * @param cMoney 客队获得经济总和
     */
    public void setcMoney(Integer cMoney) {
        this.cMoney = cMoney;
    }

    /**
     * 比赛结束状态
     *
     * @return end_status - 比赛结束状态
     */
    @Column(name = "end_status")
    public Boolean getEndStatus() {
        return endStatus;
    }

    /**
     * 比赛结束状态
     *
     * @param endStatus 比赛结束状态
     */
    public void setEndStatus(Boolean endStatus) {
        this.endStatus = endStatus;
    }

    /**
     * Same handling as EsportsMatch. The "matchDate" text from the JSON is parsed with sdf into
     * matchDate.
     */
    @Override
    public void jsonTransformSpecialHandle(JSONObject json) {
        String datetime = json.getString("matchDate");
        try {
            // Only ParseException is caught. On failure the previous matchDate stays and the other
            // fields keep whatever the conversion set.
            synchronized (sdf) {
                this.matchDate = sdf.parse(datetime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Column(name = "first_arrive_kill_num")
    public String getFirstArriveKillNum() {
        return firstArriveKillNum;
    }

    public void setFirstArriveKillNum(String firstArriveKillNum) {
        this.firstArriveKillNum = firstArriveKillNum;
    }

    @Column(name = "team_member_kill_win")
    public String getTeamMemberKillWin() {
        return teamMemberKillWin;
    }

    public void setTeamMemberKillWin(String teamMemberKillWin) {
        this.teamMemberKillWin = teamMemberKillWin;
    }

    /**
     * A plain Date column. Unlike matchDate, it is not parsed again in jsonTransformSpecialHandle,
     * so from JSON it gets only the default conversion.
     */
    @Column(name = "close_date")
    public Date getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(Date closeDate) {
        this.closeDate = closeDate;
    }

    private String betData;

    public String getBetData() {
        return betData;
    }

    public void setBetData(String betData) {
        this.betData = betData;
    }
}
