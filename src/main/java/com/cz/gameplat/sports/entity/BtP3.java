/*
 * Maps rows of table bk_ft_p3 to 16 plain properties plus those of SportEntityBase, with the same
 * fields, types and columns as BtFuP3. Every accessor is a bare get or set with the column named
 * on the getter. Wrapper numeric types keep nulls from the row as null.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * This name is the sole difference from BtFuP3, so the two classes must change together to stay
 * alike.
 */
@Table(name = "bk_ft_p3")
public class BtP3 extends SportEntityBase {

    /**
     * Kept as unparsed text. Turning it into a number is left to callers.
     */
    private String ratio;
    /**
     * Float keeps about seven significant digits, so a value like 0.95 is stored approximately.
     */
    private Float ior_PRH;
    private Float ior_PRC;
    private String ratio_o;
    private String ratio_u;
    private Float ior_POUC;
    private Float ior_POUH;
    private Float ior_PO;
    private Float ior_PE;
    private Float ior_MH;
    private Float ior_MC;
    private Float ior_MN;
    /**
     * A Long column with no derived behaviour. It can be null when the row has no value.
     */
    private Long gidm;
    private Long more;
    /**
     * No check ties this to par_maxlimit, so any pair, including null, is stored as set.
     */
    private Long par_minlimit;
    private Long par_maxlimit;

    @Column(name = "ratio")
    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    @Column(name = "ior_PRH")
    public Float getIor_PRH() {
        return ior_PRH;
    }

    public void setIor_PRH(Float ior_PRH) {
        this.ior_PRH = ior_PRH;
    }

    @Column(name = "ior_PRC")
    public Float getIor_PRC() {
        return ior_PRC;
    }

    public void setIor_PRC(Float ior_PRC) {
        this.ior_PRC = ior_PRC;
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

    @Column(name = "ior_POUC")
    public Float getIor_POUC() {
        return ior_POUC;
    }

    public void setIor_POUC(Float ior_POUC) {
        this.ior_POUC = ior_POUC;
    }

    @Column(name = "ior_POUH")
    public Float getIor_POUH() {
        return ior_POUH;
    }

    public void setIor_POUH(Float ior_POUH) {
        this.ior_POUH = ior_POUH;
    }

    @Column(name = "ior_PO")
    public Float getIor_PO() {
        return ior_PO;
    }

    public void setIor_PO(Float ior_PO) {
        this.ior_PO = ior_PO;
    }

    @Column(name = "ior_PE")
    public Float getIor_PE() {
        return ior_PE;
    }

    public void setIor_PE(Float ior_PE) {
        this.ior_PE = ior_PE;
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

    @Column(name = "gidm")
    public Long getGidm() {
        return gidm;
    }

    public void setGidm(Long gidm) {
        this.gidm = gidm;
    }

    @Column(name = "more")
    public Long getMore() {
        return more;
    }

    public void setMore(Long more) {
        this.more = more;
    }

    @Column(name = "par_minlimit")
    public Long getPar_minlimit() {
        return par_minlimit;
    }

    public void setPar_minlimit(Long par_minlimit) {
        this.par_minlimit = par_minlimit;
    }

    @Column(name = "par_maxlimit")
    public Long getPar_maxlimit() {
        return par_maxlimit;
    }

    /**
     * Stores the argument unchanged; a value below par_minlimit is accepted.
     */
    public void setPar_maxlimit(Long par_maxlimit) {
        this.par_maxlimit = par_maxlimit;
    }
}
