/*
 * Maps one XML ticket element onto a serializable bean through JAXB annotations on the getters, so
 * binding follows the properties and each short element name (fid, id, t, u, b, w, a, status,
 * game, trandate, res, workdate) fills exactly one property. The three annotated Date properties
 * convert to and from text through JaxbDateAdapter. Properties without annotations are still
 * public getter/setter pairs, so JAXB's default access type binds them under their own property
 * names.
 */
package com.cz.gameplat.live.core.api.m8.bean;

import com.cz.gameplat.live.core.utils.JaxbDateAdapter;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Marshalling writes a root element named ticket, and unmarshalling expects that root name when
 * this class is the bound type.
 */
@XmlRootElement(name = "ticket")
public class M8BetRecordRep implements Serializable {


    private static final long serialVersionUID = -8168810357269467950L;

    /**
     * fetchId binds to element fid as a Long, while ticketId binds to element id and stays a
     * String, so non-numeric ticket ids still bind.
     */
    private Long fetchId;
    //訂單號
    private String ticketId;
    //游戏时间
    private Date lastModifiedDate;
    //游戏玩家
    private String username;
    //游戏投注额
    private Double betAmount;
    //原始游戏派彩金额
    private Double winAmount;
    //有效会员投注额
    private Double validAmount;
    //状态:winlose,forcepay
    private String dangerStatus;
    //游戏编码详见游戏编码说
    private String game;
    //变更时间
    private Date transactionDate;
    //状态:0,-1,WIN,LOSE......
    private String status;

    private String statTime;
    private Integer settle;
    /**
     * gmtBetTime has no adapter, so JAXB applies its default Date handling to it rather than
     * JaxbDateAdapter.
     */
    private Date gmtBetTime;
    private String gameKind;
    private Date amesTime;
    private String rebateTime;

    /**
     * JAXB needs this no-arg constructor to create the instance before it fills the properties
     * while unmarshalling.
     */
    public M8BetRecordRep() {

    }

    @XmlElement(name = "fid")
    public Long getFetchId() {
        return fetchId;
    }

    public void setFetchId(Long fetchId) {
        this.fetchId = fetchId;
    }

    @XmlElement(name = "id")
    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    /**
     * Element t becomes a Date through JaxbDateAdapter, so the accepted text format is set by that
     * adapter and not by this class.
     */
    @XmlElement(name = "t")
    @XmlJavaTypeAdapter(JaxbDateAdapter.class)
    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    @XmlElement(name = "u")
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @XmlElement(name = "b")
    public Double getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(Double betAmount) {
        this.betAmount = betAmount;
    }

    @XmlElement(name = "w")
    public Double getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(Double winAmount) {
        this.winAmount = winAmount;
    }

    @XmlElement(name = "a")
    public Double getValidAmount() {
        return validAmount;
    }

    public void setValidAmount(Double validAmount) {
        this.validAmount = validAmount;
    }

    /**
     * The XML element named status fills dangerStatus, not the status property, which reads
     * element res instead.
     */
    @XmlElement(name = "status")
    public String getDangerStatus() {
        return dangerStatus;
    }

    public void setDangerStatus(String dangerStatus) {
        this.dangerStatus = dangerStatus;
    }

    @XmlElement(name = "game")
    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    @XmlElement(name = "trandate")
    @XmlJavaTypeAdapter(JaxbDateAdapter.class)
    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    /**
     * Element res fills status, so keep it apart from the status element that is mapped to
     * dangerStatus above.
     */
    @XmlElement(name = "res")
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatTime() {
        return statTime;
    }

    public void setStatTime(String statTime) {
        this.statTime = statTime;
    }

    public Integer getSettle() {
        return settle;
    }

    public void setSettle(Integer settle) {
        this.settle = settle;
    }

    public Date getGmtBetTime() {
        return gmtBetTime;
    }

    public void setGmtBetTime(Date gmtBetTime) {
        this.gmtBetTime = gmtBetTime;
    }

    public String getGameKind() {
        return gameKind;
    }

    public void setGameKind(String gameKind) {
        this.gameKind = gameKind;
    }

    /**
     * amesTime is a Date bound from element workdate through the same adapter, whereas statTime
     * and rebateTime stay unannotated Strings.
     */
    @XmlElement(name = "workdate")
    @XmlJavaTypeAdapter(JaxbDateAdapter.class)
    public Date getAmesTime() {
        return amesTime;
    }

    public void setAmesTime(Date amesTime) {
        this.amesTime = amesTime;
    }

    public String getRebateTime() {
        return rebateTime;
    }

    public void setRebateTime(String rebateTime) {
        this.rebateTime = rebateTime;
    }
}
