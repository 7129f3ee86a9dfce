/*
 * Maps one row of table ft_ft_t to four nullable Float odds columns, one per goal-count band named
 * in the field comments, on top of the common fields of SportEntityBase. Column names come from
 * @Column on each getter, the setters just assign, and unlike FtR and FtRbRe this class adds no
 * JSON special handling.
 */
package com.cz.gameplat.sports.entity;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * 足球进球数投注信息表
 */
@Table(name = "ft_ft_t")
public class FtT extends SportEntityBase {

    private Float ior_T01;//	0-1球
    private Float ior_T23;//	2-3球
    private Float ior_T46;//	4-6球
    private Float ior_OVER;//	7球 或 以上

    @Column(name = "ior_T01")
    public Float getIor_T01() {
        return ior_T01;
    }

    public void setIor_T01(Float ior_T01) {
        this.ior_T01 = ior_T01;
    }

    @Column(name = "ior_T23")
    public Float getIor_T23() {
        return ior_T23;
    }

    public void setIor_T23(Float ior_T23) {
        this.ior_T23 = ior_T23;
    }

    @Column(name = "ior_T46")
    public Float getIor_T46() {
        return ior_T46;
    }

    public void setIor_T46(Float ior_T46) {
        this.ior_T46 = ior_T46;
    }

    @Column(name = "ior_OVER")
    public Float getIor_OVER() {
        return ior_OVER;
    }

    public void setIor_OVER(Float ior_OVER) {
        this.ior_OVER = ior_OVER;
    }
}
