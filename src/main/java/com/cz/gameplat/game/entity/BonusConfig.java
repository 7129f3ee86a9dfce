/*
 * Holds one row of bonus_config: a general win value plus one Double per category (caipiao, xglhc,
 * sport, live, dianzi), with creation and update timestamps. JPA mappings sit on the getters,
 * while @NotNull sits on each numeric field, so Bean Validation rejects a config that leaves any
 * of these values null. The {NoNull} message is a key that the validator looks up in the message
 * bundle.
 */
package com.cz.gameplat.game.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

@Table(name = "bonus_config")
public class BonusConfig  {

    /**
     * Primitive int, so an instance that has not been saved has id 0 rather than null.
     */
    private int id;

   @NotNull(message = "{NoNull}")
    private Double win;

    @NotNull(message = "{NoNull}")
    private Double caipiao;

   @NotNull(message = "{NoNull}")
   private Double xglhc;

   @NotNull(message = "{NoNull}")
   private Double sport;

   @NotNull(message = "{NoNull}")
   private Double live;

   @NotNull(message = "{NoNull}")
   private Double dianzi;

    /**
     * Timestamps carry no constraint and are not filled in by this class; the underscore names
     * carry through to getCreate_at and setCreate_at.
     */
    private Date create_at;

    private Date update_at;


    @Id
    @Column(name = "id")
    public int getId() {
        return id;
    }
    @Column(name = "win")
    public Double getWin() {
        return win;
    }
    @Column(name = "caipiao")
    public Double getCaipiao() {
        return caipiao;
    }
    @Column(name = "xglhc")
    public Double getXglhc() {
        return xglhc;
    }
    @Column(name = "sport")
    public Double getSport() {
        return sport;
    }
    @Column(name = "create_at")
    public Date getCreate_at() {
        return create_at;
    }

    public void setCreate_at(Date create_at) {
        this.create_at = create_at;
    }
    @Column(name = "update_at")
    public Date getUpdate_at() {
        return update_at;
    }
    @Column(name = "live")
    public Double getLive() {
        return live;
    }
    @Column(name = "dianzi")
    public Double getDianzi() {
        return dianzi;
    }

    public void setDianzi(Double dianzi) {
        this.dianzi = dianzi;
    }

    public void setLive(Double live) {
        this.live = live;
    }

    public void setUpdate_at(Date update_at) {
        this.update_at = update_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWin(Double win) {
        this.win = win;
    }

    public void setCaipiao(Double caipiao) {
        this.caipiao = caipiao;
    }

    public void setSport(Double sport) {
        this.sport = sport;
    }

    public void setXglhc(Double xglhc) {
        this.xglhc = xglhc;
    }



}
