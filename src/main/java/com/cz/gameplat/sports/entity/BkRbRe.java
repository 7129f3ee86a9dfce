/*
 * Represents one row of the bk_rb_re table for in-play betting, on top of whatever SportEntityBase
 * declares. Each private field has a getter that carries its @Column mapping and a setter that
 * only assigns it. Values arrive through the setters or through jsonTransformSpecialHandle, which
 * first lets SportEntityBase do its own handling and then strips the Start^ marker from the
 * retimeset text read from the JSON. The ior_* values are Float, the ratio_* and text fields are
 * String, and the scores, gidm and more are Long, so every field here can be null until it is set.
 */
package com.cz.gameplat.sports.entity;

import com.alibaba.fastjson.JSONObject;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * @description: 滚球玩法 - 让球 & 大小 & 独赢
 */
@Table(name = "bk_rb_re")
public class BkRbRe extends SportEntityBase {

    /**
     * ratio is kept as text, like the other ratio_* fields, and every ior_* field is a nullable
     * Float; the JPA column for each field is declared on its getter, not on the field.
     */
    private String ratio;

    private String timer;

    private Float ior_RH;

    private Float ior_RC;

    private String ratio_o;

    private String ratio_u;

    private Float ior_OUH;

    private Float ior_OUC;

    private Float ior_MH;

    private Float ior_MC;

    private Float ior_MN;

    /**
     * score_h and score_c map to their own columns, separate from scoreH and scoreC below; writing
     * one pair never updates the other, so callers must fill whichever pair they later read back.
     */
    private Long score_h;

    private Long score_c;

    /**
     * Holds the text stored for retimeset; jsonTransformSpecialHandle may overwrite it with a copy
     * that has the Start^ marker removed.
     */
    private String retimeset;

    private Long more;

    private Float ior_EOO;

    private Float ior_EOE;

    private String ratio_ouho;

    private String ratio_ouhu;

    private Float ior_OUHO;

    private Float ior_OUHU;

    private String ratio_ouco;

    private String ratio_oucu;

    private Float ior_OUCO;

    private Float ior_OUCU;

    private Long gidm;

    private String isMaster;

    private String nowSession;

    private Long scoreH;

    private Long scoreC;

    private String lastGoal;

    private String lastTime;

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

    @Column(name = "ratio_ouho")
    public String getRatio_ouho() {
        return ratio_ouho;
    }

    public void setRatio_ouho(String ratio_ouho) {
        this.ratio_ouho = ratio_ouho;
    }

    @Column(name = "ratio_ouhu")
    public String getRatio_ouhu() {
        return ratio_ouhu;
    }

    public void setRatio_ouhu(String ratio_ouhu) {
        this.ratio_ouhu = ratio_ouhu;
    }

    @Column(name = "ior_OUHO")
    public Float getIor_OUHO() {
        return ior_OUHO;
    }

    public void setIor_OUHO(Float ior_OUHO) {
        this.ior_OUHO = ior_OUHO;
    }

    @Column(name = "ior_OUHU")
    public Float getIor_OUHU() {
        return ior_OUHU;
    }

    public void setIor_OUHU(Float ior_OUHU) {
        this.ior_OUHU = ior_OUHU;
    }

    @Column(name = "ratio_ouco")
    public String getRatio_ouco() {
        return ratio_ouco;
    }

    public void setRatio_ouco(String ratio_ouco) {
        this.ratio_ouco = ratio_ouco;
    }

    @Column(name = "ratio_oucu")
    public String getRatio_oucu() {
        return ratio_oucu;
    }

    public void setRatio_oucu(String ratio_oucu) {
        this.ratio_oucu = ratio_oucu;
    }

    @Column(name = "ior_OUCO")
    public Float getIor_OUCO() {
        return ior_OUCO;
    }

    public void setIor_OUCO(Float ior_OUCO) {
        this.ior_OUCO = ior_OUCO;
    }

    @Column(name = "ior_OUCU")
    public Float getIor_OUCU() {
        return ior_OUCU;
    }

    public void setIor_OUCU(Float ior_OUCU) {
        this.ior_OUCU = ior_OUCU;
    }

    @Column(name = "gidm")
    public Long getGidm() {
        return gidm;
    }

    public void setGidm(Long gidm) {
        this.gidm = gidm;
    }

    /**
     * isMaster is a String, not a Boolean, so it holds whatever text is stored and nothing in this
     * class converts or checks it.
     */
    @Column(name = "isMaster")
    public String getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(String isMaster) {
        this.isMaster = isMaster;
    }

    @Column(name = "nowSession")
    public String getNowSession() {
        return nowSession;
    }

    public void setNowSession(String nowSession) {
        this.nowSession = nowSession;
    }

    @Column(name = "scoreH")
    public Long getScoreH() {
        return scoreH;
    }

    public void setScoreH(Long scoreH) {
        this.scoreH = scoreH;
    }

    @Column(name = "scoreC")
    public Long getScoreC() {
        return scoreC;
    }

    public void setScoreC(Long scoreC) {
        this.scoreC = scoreC;
    }

    @Column(name = "lastGoal")
    public String getLastGoal() {
        return lastGoal;
    }

    public void setLastGoal(String lastGoal) {
        this.lastGoal = lastGoal;
    }

    @Column(name = "lastTime")
    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Hook that receives the source JSON object; it defers to SportEntityBase first and then
     * adjusts only retimeset, leaving every other field as the base handling left it.
     */
    @Override
    public void jsonTransformSpecialHandle(JSONObject json) {
        // The base handler runs before the rewrite below, so within this method the retimeset
        // assignment is the last write to that field.
        super.jsonTransformSpecialHandle(json);

        // The check reads the raw JSON value rather than the field, so it works whether or not
        // retimeset was already copied into the bean; a value without the marker leaves the field
        // unchanged by this method.
        if (json.getString("retimeset").contains("Start^")) {
            // replace removes every occurrence, not only a leading one: Start^abc becomes abc, and
            // xStart^y becomes xy.
            this.retimeset = json.getString("retimeset").replace("Start^","");
        }
    }
}
