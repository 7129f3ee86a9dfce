/*
 * Maps rows of table bk_fu_all with the same 22 properties, types and column names as BtAll, plus
 * the columns of SportEntityBase. Each getter declares its column and each setter is a bare
 * assignment, so values are neither checked nor converted on the way in or out. Wrapper types let
 * any numeric column hold null.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * Only this table name tells this class apart from BtAll. Editing a field here without the
 * matching edit there makes the two mappings diverge.
 */
@Table(name = "bk_fu_all")
public class BtFuAll extends SportEntityBase {

    /**
     * Stored and returned as raw text; any numeric meaning must be parsed by the caller.
     */
    private String ratio;
    /**
     * Float rounds to about seven significant digits, so exact equality tests between stored
     * values can fail after arithmetic.
     */
    private Float ior_RH;
    private Float ior_RC;
    private String ratio_o;
    private String ratio_u;
    private Float ior_OUH;
    private Float ior_OUC;
    private Float ior_EOO;
    private Float ior_EOE;
    /**
     * The capital S is carried into both the field and the column name. The setter assigns it
     * without this because the parameter name differs only in case.
     */
    private Long Section;
    private Float ior_MH;
    private Float ior_MC;
    private Float ior_MN;
    /**
     * A Long, so a null from the row stays null until someone unboxes it, which then throws
     * NullPointerException.
     */
    private Long more;
    /**
     * Kept as text like the other ratio fields, with no link in code to any Float column. Pairing
     * by name is convention only.
     */
    private String ratio_ouho;
    private String ratio_ouhu;
    private Float ior_OUHO;
    private Float ior_OUHU;
    private String ratio_ouco;
    private String ratio_oucu;
    private Float ior_OUCO;
    private Float ior_OUCU;

    /**
     * Mapping annotations go on getters throughout this class. Placing one on a field instead
     * would mix the two styles of declaration.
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

    @Column(name = "Section")
    public Long getSection() {
        return Section;
    }

    public void setSection(Long section) {
        Section = section;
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

    @Column(name = "more")
    public Long getMore() {
        return more;
    }

    public void setMore(Long more) {
        this.more = more;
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

    /**
     * The setter accepts any value, including null or negative, exactly as given.
     */
    public void setIor_OUCU(Float ior_OUCU) {
        this.ior_OUCU = ior_OUCU;
    }
}
