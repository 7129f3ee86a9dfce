/*
 * Holds one row of table ft_ft_r: handicap and over/under lines as text and odds as nullable
 * Float. A second set of the same columns sits under an h prefix, followed by a more counter.
 * Table column names come from @Column on each getter, and the setters are plain unannotated
 * assignments. Common fields and the JSON-to-entity step come from SportEntityBase. The override
 * of jsonTransformSpecialHandle first runs the base handling and then turns the incoming hstrong
 * text into a Boolean.
 */
package com.cz.gameplat.sports.entity;

import com.alibaba.fastjson.JSONObject;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * 足球赛事让球投注信息表
 */
@Table(name = "ft_ft_r")
public class FtR extends SportEntityBase {

    /**
     * Line values are kept as the text received, and this class does no parsing or comparison of
     * them.
     */
    private String ratio;//全场让球盘口
    /**
     * Odds use boxed Float so that a missing price stays null instead of 0, and callers must
     * null-check before unboxing.
     */
    private Float ior_RH;//全场让球主队赔率
    private Float ior_RC;//全场让球客队赔率
    private String ratio_o;//全场大小盘口
    private String ratio_u;//全场小盘口
    private Float ior_OUH;//赔率，全场大
    private Float ior_OUC;//全场小
    private Float ior_MH;
    private Float ior_MC;
    private Float ior_MN;
    private Float ior_EOO;
    private Float ior_EOE;

    /**
     * hgid begins a second group whose fields repeat the unprefixed suffixes (ratio, RH, RC, OU,
     * M) with an added h or H, and each maps to a column of the same name.
     */
    private Long hgid;
    /**
     * Filled from JSON by jsonTransformSpecialHandle, not by direct copy: only the exact string
     * "H" gives true.
     */
    private Boolean hstrong;//全场让球主队强, H=主队
    private String hratio;
    private Float ior_HRH;
    private Float ior_HRC;
    private String hratio_o;
    private String hratio_u;
    private Float ior_HOUH;
    private Float ior_HOUC;
    private Float ior_HMH;
    private Float ior_HMC;
    private Float ior_HMN;

    /**
     * more is an Integer here but a Long in FtRbRe, so code that copies between the two must
     * convert.
     */
    private Integer more;

    /**
     * The mapping is declared on the getter rather than the field, so the annotation's name must
     * stay equal to the ft_ft_r column even if the getter is renamed.
     */
    @Column(name = "ratio")
    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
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

    @Column(name = "more")
    public Integer getMore() {
        return more;
    }

    public void setMore(Integer more) {
        this.more = more;
    }

    @Override
    public void jsonTransformSpecialHandle(JSONObject json) {
        // Base handling runs first, and the hstrong conversion follows it.
        super.jsonTransformSpecialHandle(json);
        // String-to-Boolean step: "H" gives true, while "C", an empty value, a lowercase "h" or a
        // missing key all give false. Putting the literal first avoids a null dereference when the
        // key is absent.
        this.hstrong = "H".equals(json.getString("hstrong"));
    }
}
