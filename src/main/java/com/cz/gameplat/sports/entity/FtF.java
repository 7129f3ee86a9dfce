/*
 * Maps table ft_ft_f to nine nullable Float columns on top of SportEntityBase, each with a getter
 * that declares its column and a setter that stores the argument unchanged. FtFuF extends this
 * class without adding fields, so every column here also defines FtFuF's columns.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * Subclass FtFuF overrides only this table name, so any column change here applies to ft_fu_f as
 * well.
 */
@Table(name = "ft_ft_f")
public class FtF extends SportEntityBase {

    /**
     * The nine names form a three-by-three grid, taking each of H, N and C in the second and third
     * positions after the F.
     */
    private Float ior_FHH;
    private Float ior_FHN;
    private Float ior_FHC;
    private Float ior_FNH;
    private Float ior_FNN;
    private Float ior_FNC;
    private Float ior_FCH;
    private Float ior_FCN;
    private Float ior_FCC;

    @Column(name = "ior_FHH")
    public Float getIor_FHH() {
        return ior_FHH;
    }

    public void setIor_FHH(Float ior_FHH) {
        this.ior_FHH = ior_FHH;
    }

    @Column(name = "ior_FHN")
    public Float getIor_FHN() {
        return ior_FHN;
    }

    public void setIor_FHN(Float ior_FHN) {
        this.ior_FHN = ior_FHN;
    }

    @Column(name = "ior_FHC")
    public Float getIor_FHC() {
        return ior_FHC;
    }

    public void setIor_FHC(Float ior_FHC) {
        this.ior_FHC = ior_FHC;
    }

    @Column(name = "ior_FNH")
    public Float getIor_FNH() {
        return ior_FNH;
    }

    public void setIor_FNH(Float ior_FNH) {
        this.ior_FNH = ior_FNH;
    }

    @Column(name = "ior_FNN")
    public Float getIor_FNN() {
        return ior_FNN;
    }

    public void setIor_FNN(Float ior_FNN) {
        this.ior_FNN = ior_FNN;
    }

    @Column(name = "ior_FNC")
    public Float getIor_FNC() {
        return ior_FNC;
    }

    public void setIor_FNC(Float ior_FNC) {
        this.ior_FNC = ior_FNC;
    }

    @Column(name = "ior_FCH")
    public Float getIor_FCH() {
        return ior_FCH;
    }

    public void setIor_FCH(Float ior_FCH) {
        this.ior_FCH = ior_FCH;
    }

    @Column(name = "ior_FCN")
    public Float getIor_FCN() {
        return ior_FCN;
    }

    public void setIor_FCN(Float ior_FCN) {
        this.ior_FCN = ior_FCN;
    }

    @Column(name = "ior_FCC")
    public Float getIor_FCC() {
        return ior_FCC;
    }

    public void setIor_FCC(Float ior_FCC) {
        this.ior_FCC = ior_FCC;
    }
}
