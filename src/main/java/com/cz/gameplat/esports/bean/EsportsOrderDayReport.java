/*
 * Maps esports_order_day_report rows: one member's daily esports betting totals per competition
 * type, together with the member's agent chain and flags. Column mappings sit on the getters, and
 * the underscore field names make the bean property names equal to the column names (user_id,
 * bet_money and so on). No property is marked @Id.
 */
package com.cz.gameplat.esports.bean;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Table;

/**
 * 电竞会员日报表, one row per user, day and competition type.
 */
@Table(name = "esports_order_day_report")
public class EsportsOrderDayReport implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive long, so a missing value reads as 0 rather than null; the same holds for every
     * double and int field below.
     */
    private long user_id;
    private String account;
    private String full_name;
    private String user_paths;
    private String user_type;
    /**
     * bet_money, return_money, win_money and draw_money are plain doubles, so sums over many rows
     * pick up binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double bet_money;
    private double return_money;
    private double win_money;
    private double draw_money;
    private int opt_num;
    /**
     * The day is held as a String while update_at is a Date, so sorting or comparing by start_at
     * is a text comparison that orders correctly only if every value uses the same zero-padded
     * pattern.
     */
    private String start_at;
    private Date update_at;
    /**
     * The four agent-level accounts; in EsportsOrderDayReportParams, searchType 1 to 4 selects
     * dgd_account, gd_account, zdl_account and dl_account in that order.
     */
    private String dgd_account;
    private String gd_account;
    private String zdl_account;
    private String dl_account;
    private String super_name;
    /**
     * Stored as an int flag rather than a boolean; this class gives its values no meaning.
     */
    private int black;
    /**
     * An int code that is 0 when unset, so a report built without it cannot be told apart from one
     * whose code really is 0.
     */
    private int competition_type;

    @Column(name = "user_id")
    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    @Column(name = "account")
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Column(name = "full_name")
    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    @Column(name = "user_paths")
    public String getUser_paths() {
        return user_paths;
    }

    public void setUser_paths(String user_paths) {
        this.user_paths = user_paths;
    }

    @Column(name = "user_type")
    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    @Column(name = "bet_money")
    public double getBet_money() {
        return bet_money;
    }

    public void setBet_money(double bet_money) {
        this.bet_money = bet_money;
    }

    @Column(name = "return_money")
    public double getReturn_money() {
        return return_money;
    }

    public void setReturn_money(double return_money) {
        this.return_money = return_money;
    }

    @Column(name = "win_money")
    public double getWin_money() {
        return win_money;
    }

    public void setWin_money(double win_money) {
        this.win_money = win_money;
    }

    @Column(name = "draw_money")
    public double getDraw_money() {
        return draw_money;
    }

    public void setDraw_money(double draw_money) {
        this.draw_money = draw_money;
    }

    @Column(name = "opt_num")
    public int getOpt_num() {
        return opt_num;
    }

    public void setOpt_num(int opt_num) {
        this.opt_num = opt_num;
    }

    @Column(name = "start_at")
    public String getStart_at() {
        return start_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    @Column(name = "update_at")
    public Date getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Date update_at) {
        this.update_at = update_at;
    }

    @Column(name = "dgd_account")
    public String getDgd_account() {
        return dgd_account;
    }

    public void setDgd_account(String dgd_account) {
        this.dgd_account = dgd_account;
    }

    @Column(name = "gd_account")
    public String getGd_account() {
        return gd_account;
    }

    public void setGd_account(String gd_account) {
        this.gd_account = gd_account;
    }

    @Column(name = "zdl_account")
    public String getZdl_account() {
        return zdl_account;
    }

    public void setZdl_account(String zdl_account) {
        this.zdl_account = zdl_account;
    }

    @Column(name = "dl_account")
    public String getDl_account() {
        return dl_account;
    }

    public void setDl_account(String dl_account) {
        this.dl_account = dl_account;
    }

    @Column(name = "super_name")
    public String getSuper_name() {
        return super_name;
    }

    public void setSuper_name(String super_name) {
        this.super_name = super_name;
    }

    @Column(name = "black")
    public int getBlack() {
        return black;
    }

    public void setBlack(int black) {
        this.black = black;
    }

    @Column(name = "competition_type")
    public int getCompetition_type() {
        return competition_type;
    }

    public void setCompetition_type(int competition_type) {
        this.competition_type = competition_type;
    }
}
