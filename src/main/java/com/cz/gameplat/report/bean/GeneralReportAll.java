/*
 * Holds one row of the combined report summary: a user's identity, the hierarchy accounts above
 * that user, and bet count and money totals. Each value is reached through a plain getter and
 * setter with no logic or validation between them.
 */
package com.cz.gameplat.report.bean;

/**
 *@Desc 综合报表汇总实体类
 */
public class GeneralReportAll {

    /**
     * Primitive long, so an instance whose id was never set reports 0 rather than null.
     */
    private long user_id;        // 用户ID

    private String account;      // 用户名

    private String full_name;    // 昵称

    private String user_paths;   // 直属上级

    /**
     * Primitive int counter that starts at 0 on a new instance.
     */
    private int opt_num;       // 注单数

    /**
     * The three money fields are binary doubles that start at 0.0, so sums built from them can
     * carry rounding; for example 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double bet_money;    // 投注额

    private double win_money;    // 中奖金额

    private double draw_money;   // 有效投注额

    /**
     * Kept as a String with no parsing, so any text is accepted and no date format is enforced
     * here.
     */
    private String start_at;     // 玩家创建时间

    /**
     * The four hierarchy account fields are independent strings that stay null until set; nothing
     * here checks that they agree with one another or with user_paths.
     */
    private String dgd_account;  // 所属大股东

    private String gd_account;   // 所属股东

    private String zdl_account;  // 所属总代理

    private String dl_account;   // 所属代理

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getUser_paths() {
        return user_paths;
    }

    public void setUser_paths(String user_paths) {
        this.user_paths = user_paths;
    }

    public double getBet_money() {
        return bet_money;
    }

    public void setBet_money(double bet_money) {
        this.bet_money = bet_money;
    }

    public double getWin_money() {
        return win_money;
    }

    public void setWin_money(double win_money) {
        this.win_money = win_money;
    }

    public double getDraw_money() {
        return draw_money;
    }

    public void setDraw_money(double draw_money) {
        this.draw_money = draw_money;
    }

    public String getStart_at() {
        return start_at;
    }

    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    public String getDgd_account() {
        return dgd_account;
    }

    public void setDgd_account(String dgd_account) {
        this.dgd_account = dgd_account;
    }

    public String getGd_account() {
        return gd_account;
    }

    public void setGd_account(String gd_account) {
        this.gd_account = gd_account;
    }

    public String getZdl_account() {
        return zdl_account;
    }

    public void setZdl_account(String zdl_account) {
        this.zdl_account = zdl_account;
    }

    public String getDl_account() {
        return dl_account;
    }

    public void setDl_account(String dl_account) {
        this.dl_account = dl_account;
    }

    public int getOpt_num() {
        return opt_num;
    }

    public void setOpt_num(int opt_num) {
        this.opt_num = opt_num;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
