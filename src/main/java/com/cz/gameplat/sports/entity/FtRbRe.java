/*
 * Holds one row of table ft_rb_re, with the same odds and line columns as FtR plus live-match
 * state: scores, red cards, latest scorers, a timer string and a match clock.
 * jsonTransformSpecialHandle runs the base handling, converts hstrong from its string form to a
 * Boolean, and rewrites the raw retimeset clock text into a short display label. That rewrite
 * assigns the field only for recognised formats, so any other retimeset value leaves the field as
 * it was. Column names come from @Column on each getter, and the setters just assign.
 */
package com.cz.gameplat.sports.entity;

import com.alibaba.fastjson.JSONObject;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * 滚球足球让球投注信息表
 */
@Table(name = "ft_rb_re")
public class FtRbRe extends SportEntityBase{
    private String ratio;//全场让球盘口
    /**
     * timer and retimeset are separate columns, and only retimeset is reformatted on JSON input.
     */
    private String timer;//当前赛程
    private Float ior_RH;//全场让球主队赔率
    private Float ior_RC;//全场让球客队赔率
    private String ratio_o;//全场大小盘口
    private String ratio_u;//全场小盘口
    private Float ior_OUH;//赔率，全场大
    private Float ior_OUC;//全场小
    /**
     * Scores and red-card counts are boxed Long, so null marks an absent value rather than zero.
     */
    private Long score_h;//主队进球数
    private Long score_c;//客队进球数
    /**
     * hgid and the h-prefixed fields up to ior_HOUC mirror FtR's columns of the same names.
     */
    private Long hgid;
    private Boolean hstrong;//全场让球主队强, H=主队
    private String hratio;
    private Float ior_HRH;
    private Float ior_HRC;
    private String hratio_o;
    private String hratio_u;
    private Float ior_HOUH;
    private Float ior_HOUC;
    private Long redcard_h;//主队-红牌数
    private Long redcard_c;//客队-红牌数
    /**
     * Stored as the received text, with nothing here splitting or validating it.
     */
    private String lastestscore_h;//主队-最近有进球球员
    private String lastestscore_c;//客队-最近有进球球员
    private Float ior_MH;
    private Float ior_MC;
    private Float ior_MN;
    private Float ior_HMH;
    private Float ior_HMC;
    private Float ior_HMN;
    private Float ior_EOO;
    private Float ior_EOE;
    /**
     * After jsonTransformSpecialHandle this field holds a display label rather than the raw
     * half^minute text, whenever the input matched a recognised form.
     */
    private String retimeset;//当前赛事时间，格式是：上半或下半^分钟，例1H^20
    /**
     * Long here but Integer in FtR.
     */
    private Long more;


    @Column(name = "ratio")
    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    @Column(name = "timer")
    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    @Column(name = "ior_RH")
    public Float getIor_RH() {
        return ior_RH;
    }

    public void setIor_RH(Float ior_RH) {
        this.ior_RH = ior_RH;
    }

    @Column(name = "ior_RC")
    public Float getIor_RC() {
        return ior_RC;
    }

    public void setIor_RC(Float ior_RC) {
        this.ior_RC = ior_RC;
    }

    @Column(name = "ratio_o")
    public String getRatio_o() {
        return ratio_o;
    }

    public void setRatio_o(String ratio_o) {
        this.ratio_o = ratio_o;
    }

    @Column(name = "ratio_u")
    public String getRatio_u() {
        return ratio_u;
    }

    public void setRatio_u(String ratio_u) {
        this.ratio_u = ratio_u;
    }

    @Column(name = "ior_OUH")
    public Float getIor_OUH() {
        return ior_OUH;
    }

    public void setIor_OUH(Float ior_OUH) {
        this.ior_OUH = ior_OUH;
    }

    @Column(name = "ior_OUC")
    public Float getIor_OUC() {
        return ior_OUC;
    }

    public void setIor_OUC(Float ior_OUC) {
        this.ior_OUC = ior_OUC;
    }

    @Column(name = "score_h")
    public Long getScore_h() {
        return score_h;
    }

    public void setScore_h(Long score_h) {
        this.score_h = score_h;
    }

    @Column(name = "score_c")
    public Long getScore_c() {
        return score_c;
    }

    public void setScore_c(Long score_c) {
        this.score_c = score_c;
    }

    @Column(name = "hgid")
    public Long getHgid() {
        return hgid;
    }

    public void setHgid(Long hgid) {
        this.hgid = hgid;
    }

    @Column(name = "hstrong")
    public Boolean getHstrong() {
        return hstrong;
    }

    public void setHstrong(Boolean hstrong) {
        this.hstrong = hstrong;
    }

    @Column(name = "hratio")
    public String getHratio() {
        return hratio;
    }

    public void setHratio(String hratio) {
        this.hratio = hratio;
    }

    @Column(name = "ior_HRH")
    public Float getIor_HRH() {
        return ior_HRH;
    }

    public void setIor_HRH(Float ior_HRH) {
        this.ior_HRH = ior_HRH;
    }

    @Column(name = "ior_HRC")
    public Float getIor_HRC() {
        return ior_HRC;
    }

    public void setIor_HRC(Float ior_HRC) {
        this.ior_HRC = ior_HRC;
    }

    @Column(name = "hratio_o")
    public String getHratio_o() {
        return hratio_o;
    }

    public void setHratio_o(String hratio_o) {
        this.hratio_o = hratio_o;
    }

    @Column(name = "hratio_u")
    public String getHratio_u() {
        return hratio_u;
    }

    public void setHratio_u(String hratio_u) {
        this.hratio_u = hratio_u;
    }

    @Column(name = "ior_HOUH")
    public Float getIor_HOUH() {
        return ior_HOUH;
    }

    public void setIor_HOUH(Float ior_HOUH) {
        this.ior_HOUH = ior_HOUH;
    }

    @Column(name = "ior_HOUC")
    public Float getIor_HOUC() {
        return ior_HOUC;
    }

    public void setIor_HOUC(Float ior_HOUC) {
        this.ior_HOUC = ior_HOUC;
    }

    @Column(name = "redcard_h")
    public Long getRedcard_h() {
        return redcard_h;
    }

    public void setRedcard_h(Long redcard_h) {
        this.redcard_h = redcard_h;
    }

    @Column(name = "redcard_c")
    public Long getRedcard_c() {
        return redcard_c;
    }

    public void setRedcard_c(Long redcard_c) {
        this.redcard_c = redcard_c;
    }

    @Column(name = "lastestscore_h")
    public String getLastestscore_h() {
        return lastestscore_h;
    }

    public void setLastestscore_h(String lastestscore_h) {
        this.lastestscore_h = lastestscore_h;
    }

    @Column(name = "lastestscore_c")
    public String getLastestscore_c() {
        return lastestscore_c;
    }

    public void setLastestscore_c(String lastestscore_c) {
        this.lastestscore_c = lastestscore_c;
    }

    @Column(name = "ior_MH")
    public Float getIor_MH() {
        return ior_MH;
    }

    public void setIor_MH(Float ior_MH) {
        this.ior_MH = ior_MH;
    }

    @Column(name = "ior_MC")
    public Float getIor_MC() {
        return ior_MC;
    }

    public void setIor_MC(Float ior_MC) {
        this.ior_MC = ior_MC;
    }

    @Column(name = "ior_MN")
    public Float getIor_MN() {
        return ior_MN;
    }

    public void setIor_MN(Float ior_MN) {
        this.ior_MN = ior_MN;
    }

    @Column(name = "ior_HMH")
    public Float getIor_HMH() {
        return ior_HMH;
    }

    public void setIor_HMH(Float ior_HMH) {
        this.ior_HMH = ior_HMH;
    }

    @Column(name = "ior_HMC")
    public Float getIor_HMC() {
        return ior_HMC;
    }

    public void setIor_HMC(Float ior_HMC) {
        this.ior_HMC = ior_HMC;
    }

    @Column(name = "ior_HMN")
    public Float getIor_HMN() {
        return ior_HMN;
    }

    public void setIor_HMN(Float ior_HMN) {
        this.ior_HMN = ior_HMN;
    }

    @Column(name = "ior_EOO")
    public Float getIor_EOO() {
        return ior_EOO;
    }

    public void setIor_EOO(Float ior_EOO) {
        this.ior_EOO = ior_EOO;
    }

    @Column(name = "ior_EOE")
    public Float getIor_EOE() {
        return ior_EOE;
    }

    public void setIor_EOE(Float ior_EOE) {
        this.ior_EOE = ior_EOE;
    }

    @Column(name = "retimeset")
    public String getRetimeset() {
        return retimeset;
    }

    public void setRetimeset(String retimeset) {
        this.retimeset = retimeset;
    }

    @Column(name = "more")
    public Long getMore() {
        return more;
    }

    public void setMore(Long more) {
        this.more = more;
    }

    @Override
    public void jsonTransformSpecialHandle(JSONObject json) {
        super.jsonTransformSpecialHandle(json);
        // Only the exact string "H" yields true, and a missing or different value yields false
        // without a null dereference.
        this.hstrong = "H".equals(json.getString("hstrong"));

        // 将 "1H^20" 这类赛事时间转换为显示文本
        String retimeset = json.getString("retimeset");
        // The raw clock is read from JSON, not from the field. When it is null, or matches no
        // branch below, the field keeps whatever it held before this call.
        if(retimeset != null){
            // Removes every "Start^" occurrence, so "Start^1H^20" becomes "1H^20" and is then
            // handled like any other clock value.
            if(retimeset.contains("Start^")){
                retimeset = retimeset.replace("Start^","");
            }
            // Any text containing 中场 or 半场 anywhere maps to the fixed label 中场 before splitting is
            // tried, so such values never reach the minute formatting.
            if(retimeset.indexOf("中场") > -1
                    || retimeset.indexOf("半场") > -1){
                this.retimeset = "中场";
            } else {
                // Splits on a literal caret, which must be escaped because split takes a regex.
                // Exactly two parts are required, so "1H^20^x" or a bare "1H" assign nothing.
                String[] retimeAry = retimeset.split("\\^");
                if(retimeAry.length == 2){
                    // Parts are trimmed before comparison, so " 1H ^ 20 " gives "上 20'", while a
                    // half code other than 1H or 2H, such as "ET", assigns nothing.
                    if("1H".equals(retimeAry[0].trim())){
                        // The minute is inserted as text with no numeric check, so "1H^45+2" gives
                        // "上 45+2'".
                        this.retimeset = String.format("上 %s'",retimeAry[1].trim());
                    }else if("2H".equals(retimeAry[0].trim())){
                        // Same form for the second half: "2H^67" becomes "下 67'".
                        this.retimeset = String.format("下 %s'",retimeAry[1].trim());
                    }
                }
            }
        }
    }
}
