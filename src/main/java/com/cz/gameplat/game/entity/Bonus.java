/*
 * Holds one row of the bonus table: a single user's dividend record for one period, with its
 * column mappings placed on the getters rather than on the fields. For each of five game groups
 * (cp, sport, live, xglhc, dianzi) it carries a win amount, a bonus amount, an integer status, a
 * cumulative value and the previous period's cumulative value. A separate youhui group holds an
 * amount, a ratio and a last-period cumulative. The class has no logic of its own: every getter
 * and setter is a plain field access, so whatever computes these figures must write each one in
 * through the setters.
 */
package com.cz.gameplat.game.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "bonus")
public class Bonus implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = -4703358001739863159L;
    private Long id;
    private Long userId; //用户id
    private String account;
    private String fullName;
    private String userPaths;
    /**
     * The period is held twice, as a display name and a numeric id; periodId is a primitive long,
     * so an unset value reads 0, never null.
     */
    private String periodsName;
    private long periodId;

    /**
     * Win, bonus and status are independent columns; nothing here derives cpBonus from cpWin, so
     * they agree only if the caller sets both.
     */
    private double cpWin; //彩票总盈亏
    private double cpBonus; //彩票分红金额
    /**
     * Primitive int, so a record whose status was never set persists 0.
     */
    private int cpStatus; //彩票分红状态

    /**
     * Sport group, same shape as the lottery group; its accessors are scattered through the class
     * but each maps to a sport_* column.
     */
    private double sportWin;
    private double sportBonus;
    private int sportStatus;
    /**
     * Current cumulative value and the previous period's value are separate columns; the class
     * does not link them, so carrying a total from one period into the next is up to the caller.
     */
    private double sportCumul;
    private double sportCumulLast;

    private double cpCumul; //彩票累加
    private double cpCumulLast; //彩票上期累加

    /**
     * Live cumulative pair, same rules as the sport and lottery pairs.
     */
    private double liveCumul;
    private double liveCumulLast;

    private double liveWin;
    private double liveBonus;
    private int liveStatus;

    /**
     * xglhc group, mapped to xglhc_* columns like the other groups.
     */
    private double xglhcWin;
    private double xglhcBonus;
    private int xglhcStatus;
    private double xglhcCumul;
    private double xglhcCumulLast;

    /**
     * dianzi group, same five-field shape as the others.
     */
    private double dianziWin;
    private double dianziBonus;
    private int dianziStatus;
    private double dianziCumul;
    private double dianziCumulLast;

    /**
     * Unlike the game groups, youhui has no current-period cumulative column, only the last-period
     * one.
     */
    private double youhui; //优惠金额
    private double youhuiRatio; //优惠比例
    private double youhuiCumulLast; //优惠上期累加

    /**
     * Payment status is separate from the five per-group statuses and, as an int, defaults to 0.
     */
    private int payStatus;
    /**
     * statTime is stored as a String while addTime is a Date, so the text format of stat_time is
     * whatever the caller writes.
     */
    private String  statTime;
    private Date addTime;


    /**
     * Primary key mapping; its placement on the getter fixes property access for the whole class.
     */
    @Id
    @Column(name = "id")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "user_id")
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Column(name = "account")
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    } 
    
    @Column(name = "full_name")
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    
    @Column(name = "user_paths")
    public String getUserPaths() {
        return userPaths;
    }

    public void setUserPaths(String userPaths) {
        this.userPaths = userPaths;
    }

    @Column(name = "periods_name")
    public String getPeriodsName() {
        return periodsName;
    }

    public void setPeriodsName(String periodsName) {
        this.periodsName = periodsName;
    }

    @Column(name = "cp_bonus")
    public double getCpBonus() {
        return cpBonus;
    }

    public void setCpBonus(double cpBonus) {
        this.cpBonus = cpBonus;
    }

    @Column(name = "cp_status")
    public int getCpStatus() {
        return cpStatus;
    }

    public void setCpStatus(int cpStatus) {
        this.cpStatus = cpStatus;
    }

    @Column(name = "sport_bonus")
    public double getSportBonus() {
        return sportBonus;
    }
    /**
     * Mapped like the other columns; its setter, setPeriodId, sits at the end of the class.
     */
    @Column(name = "period_id")
	public long getPeriodId() {
		return periodId;
	}
    public void setSportBonus(double sportBonus) {
        this.sportBonus = sportBonus;
    }

    @Column(name = "pay_status")
    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Plain string column; no parsing or formatting happens here.
     */
    @Column(name = "stat_time")
	public String getStatTime() {
		return statTime;
	}

	public void setStatTime(String statTime) {
		this.statTime = statTime;
	}

	@Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }
    @Column(name = "cp_win")
    public double getCpWin() {
        return cpWin;
    }
    @Column(name = "sport_win")
    public double getSportWin() {
        return sportWin;
    }
    @Column(name = "sport_status")
    public int getSportStatus() {
        return sportStatus;
    }
    @Column(name = "xglhc_win")
    public double getXglhcWin() {
        return xglhcWin;
    }

    @Column(name = "xglhc_bonus")
    public double getXglhcBonus() {
        return xglhcBonus;
    }

    @Column(name = "xglhc_status")
    public double getXglhcStatus() {
        return xglhcStatus;
    }

    @Column(name = "xglhc_cumul")
    public double getXglhcCumul() {
        return xglhcCumul;
    }

    @Column(name = "xglhc_cumul_last")
    public double getXglhcCumulLast() {
        return xglhcCumulLast;
    }

    public void setCpWin(double cpWin) {
        this.cpWin = cpWin;
    }
    public void setSportWin(double sportWin) {
        this.sportWin = sportWin;
    }
    public void setSportStatus(int sportStatus) {
        this.sportStatus = sportStatus;
    }
    @Column(name = "sport_cumul")
    public double getSportCumul() {
        return sportCumul;
    }

    @Column(name = "sport_cumul_last")
    public double getSportCumulLast() {
        return sportCumulLast;
    }

    @Column(name = "cp_cumul")
    public double getCpCumul() {
        return cpCumul;
    }

    @Column(name = "cp_cumul_last")
    public double getCpCumulLast() {
        return cpCumulLast;
    }

    @Column(name = "live_cumul")
    public double getLiveCumul() {
        return liveCumul;
    }

    @Column(name = "live_cumul_last")
    public double getLiveCumulLast() {
        return liveCumulLast;
    }

    @Column(name = "live_win")
    public double getLiveWin() {
        return liveWin;
    }

    @Column(name = "live_bonus")
    public double getLiveBonus() {
        return liveBonus;
    }

    @Column(name = "live_status")
    public int getLiveStatus() {
        return liveStatus;
    }


    @Column(name = "dianzi_win")
    public double getDianziWin() {
        return dianziWin;
    }

    @Column(name = "dianzi_bonus")
    public double getDianziBonus() {
        return dianziBonus;
    }

    @Column(name = "dianzi_status")
    public int getDianziStatus() {
        return dianziStatus;
    }

    @Column(name = "dianzi_cumul")
    public double getDianziCumul() {
        return dianziCumul;
    }

    @Column(name = "dianzi_cumul_last")
    public double getDianziCumulLast() {
        return dianziCumulLast;
    }


    @Column(name = "youhui")
    public double getYouhui() {
        return youhui;
    }

    @Column(name = "youhui_ratio")
    public double getYouhuiRatio() {
        return youhuiRatio;
    }

    @Column(name = "youhui_cumul_last")
    public double getYouhuiCumulLast() {
        return youhuiCumulLast;
    }

    public void setSportCumul(double sportCumul) {
        this.sportCumul = sportCumul;
    }

    public void setSportCumulLast(double sportCumulLast) {
        this.sportCumulLast = sportCumulLast;
    }
    public void setCpCumul(double cpCumul) {
        this.cpCumul = cpCumul;
    }

    public void setCpCumulLast(double cpCumulLast) {
        this.cpCumulLast = cpCumulLast;
    }
    public void setLiveCumul(double liveCumul) {
        this.liveCumul = liveCumul;
    }

    public void setLiveCumulLast(double liveCumulLast) {
        this.liveCumulLast = liveCumulLast;
    }

    public void setLiveWin(double liveWin) {
        this.liveWin = liveWin;
    }

    public void setLiveBonus(double liveBonus) {
        this.liveBonus = liveBonus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }
    public void setXglhcWin(double xglhcWin) {
        this.xglhcWin = xglhcWin;
    }

    public void setXglhcBonus(double xglhcBonus) {
        this.xglhcBonus = xglhcBonus;
    }

    public void setXglhcStatus(int xglhcStatus) {
        this.xglhcStatus = xglhcStatus;
    }

    public void setXglhcCumul(double xglhcCumul) {
        this.xglhcCumul = xglhcCumul;
    }

    public void setXglhcCumulLast(double xglhcCumulLast) {
        this.xglhcCumulLast = xglhcCumulLast;
    }

    public void setDianziWin(double dianziWin) {
        this.dianziWin = dianziWin;
    }

    public void setDianziBonus(double dianziBonus) {
        this.dianziBonus = dianziBonus;
    }

    public void setDianziStatus(int dianziStatus) {
        this.dianziStatus = dianziStatus;
    }
    public void setDianziCumul(double dianziCumul) {
        this.dianziCumul = dianziCumul;
    }

    public void setDianziCumulLast(double dianziCumulLast) {
        this.dianziCumulLast = dianziCumulLast;
    }

    public void setYouhui(double youhui) {
        this.youhui = youhui;
    }

    public void setYouhuiRatio(double youhuiRatio) {
        this.youhuiRatio = youhuiRatio;
    }

    public void setYouhuiCumulLast(double youhuiCumulLast) {
        this.youhuiCumulLast = youhuiCumulLast;
    }

	public void setPeriodId(long periodId) {
		this.periodId = periodId;
	}

    
}
