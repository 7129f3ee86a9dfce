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

@Table(name = "esports_match")
public class EsportsMatch implements Serializable, JSONTransformUtils.JsonTransformSpecialHandler {

    private static final long serialVersionUID = 1L;

    /**
     * One formatter is shared by every instance. The pattern uses a 24-hour clock and parses in
     * the JVM default time zone. Parsing reads from the start of the string and ignores trailing
     * text, so a value ending in ":00.0" still yields whole seconds.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 赛事id
     */
    private Integer id;

    /**
     * 赛事类型id
     */
    private Integer matchTypeId;

    /**
     * 赛事赛制
     */
    private String rulesName;

    /**
     * BO局数
     */
    private Integer bo;

    /**
     * 赛事名称
     */

    private String matchName;


    /**
     * 赛事开始时间
     */
    private Date matchDate;

    /**
     * 队伍主
     */
    private String teamH;

    /**
     * 队伍客
     */
    private String teamC;

    /**
     * 主队比分
     */
    private Integer scoreH;

    /**
     * 客队比分
     */
    private Integer scoreC;

    /**
     * 主队logo
     */
    private String hLogo;

    /**
     * 客队logo
     */
    private String cLogo;

    private String matchTypeName;

    private Boolean valid;

    /**
     * 赛事id
     *
     * @return id - 赛事id
     */
    @Id
    @Column(name = "id")
    public Integer getId() {
        return id;
    }

    /**
     * 赛事id
     *
     * @param id 赛事id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 赛事类型id
     *
     * @return match_type_id - 赛事类型id
     */
    @Column(name = "match_type_id")
    public Integer getMatchTypeId() {
        return matchTypeId;
    }

    /**
     * 赛事类型id
     *
     * @param matchTypeId 赛事类型id
     */
    public void setMatchTypeId(Integer matchTypeId) {
        this.matchTypeId = matchTypeId;
    }

    /**
     * 赛事赛制
     *
     * @return rules_name - 赛事赛制
     */
    @Column(name = "rules_name")
    public String getRulesName() {
        return rulesName;
    }

    /**
     * 赛事赛制
     *
     * @param rulesName 赛事赛制
     */
    public void setRulesName(String rulesName) {
        this.rulesName = rulesName;
    }

    /**
     * BO局数
     *
     * @return bo - BO局数
     */
    @Column(name = "bo")
    public Integer getBo() {
        return bo;
    }

    /**
     * BO局数
     *
     * @param bo BO局数
     */
    public void setBo(Integer bo) {
        this.bo = bo;
    }

    /**
     * 赛事名称
     *
     * @return match_name - 赛事名称
     */
    @Column(name = "match_name")
    public String getMatchName() {
        return matchName;
    }

    /**
     * 赛事名称
     *
     * @param matchName 赛事名称
     */
    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    /**
     * 赛事开始时间
     *
     * @return match_date - 赛事开始时间
     */
    @Column(name = "match_date")
    public Date getMatchDate() {
        return matchDate;
    }

    /**
     * 赛事开始时间
     *
     * @param matchDate 赛事开始时间
     */
    public void setMatchDate(Date matchDate) {
        this.matchDate = matchDate;
    }

    /**
     * 队伍主
     *
     * @return team_h - 队伍主
     */
    @Column(name = "team_h")
    public String getTeamH() {
        return teamH;
    }

    /**
     * 队伍主
     *
     * @param teamH 队伍主
     */
    public void setTeamH(String teamH) {
        this.teamH = teamH;
    }

    /**
     * 队伍客
     *
     * @return team_c - 队伍客
     */
    @Column(name = "team_c")
    public String getTeamC() {
        return teamC;
    }

    /**
     * 队伍客
     *
     * @param teamC 队伍客
     */
    public void setTeamC(String teamC) {
        this.teamC = teamC;
    }

    /**
     * 主队比分
     *
     * @return score_h - 主队比分
     */
    @Column(name = "score_h")
    public Integer getScoreH() {
        return scoreH;
    }

    /**
     * 主队比分
     *
     * @param scoreH 主队比分
     */
    public void setScoreH(Integer scoreH) {
        this.scoreH = scoreH;
    }

    /**
     * 客队比分
     *
     * @return score_c - 客队比分
     */
    @Column(name = "score_c")
    public Integer getScoreC() {
        return scoreC;
    }

    /**
     * 客队比分
     *
     * @param scoreC 客队比分
     */
    public void setScoreC(Integer scoreC) {
        this.scoreC = scoreC;
    }

    /**
     * 主队logo
     *
     * @return h_logo - 主队logo
     */
    @Column(name = "h_logo")
    public String gethLogo() {
        // The lowercase h after "get" keeps the JavaBeans property name "hLogo". A getter named
        // getHLogo would be seen as "HLogo", because two leading capitals are kept as they are.
        // The same applies to getcLogo.
        return hLogo;
    }

    /**
     * 主队logo
     *
     * @param hLogo 主队logo
     */
    public void sethLogo(String hLogo) {
        this.hLogo = hLogo;
    }

    /**
     * 客队logo
     *
     * @return c_logo - 客队logo
     */
    @Column(name = "c_logo")
    public String getcLogo() {
        return cLogo;
    }

    /**
     * 客队logo
     *
     * @param cLogo 客队logo
     */
    public void setcLogo(String cLogo) {
        this.cLogo = cLogo;
    }

    public String getMatchTypeName() {
        return matchTypeName;
    }

    public void setMatchTypeName(String matchTypeName) {
        this.matchTypeName = matchTypeName;
    }

    /**
     * Replaces matchDate with the "matchDate" string parsed by sdf. On ParseException the stack
     * trace is printed and the earlier matchDate, possibly null, stays. Only ParseException is
     * caught, so the key must be present as text.
     */
    @Override
    public void jsonTransformSpecialHandle(JSONObject json) {
        String datetime = json.getString("matchDate");
        try {
            synchronized (sdf) {
                this.matchDate = sdf.parse(datetime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }
}
