/*
 * Holds one game's odds sheet: identity fields (gid, league, teams, sport type, datetime), then
 * one String per selectable outcome, grouped as win, handicap, over/under, odd/even, correct
 * score, total goals and half/full results, followed by ctrl and betLimitMoney. Every outcome
 * value is a String with no parsing, so an unset market reads null and callers convert to a number
 * themselves. Accessors are plain pass-throughs with no checks across fields.
 */
package com.cz.gameplat.sports.bean;

public class CurOrderDetailBean {
    /**
     * gid is a primitive long, so an unset game reads 0 rather than null.
     */
    private long gid;
    private String league;  // 联赛名
    private String team_h;  // 主队
    private String team_c;  // 客队
    /**
     * The grouping comments below tie soccer to the full field set, and basketball, baseball and
     * others to a smaller subset, but nothing here checks which fields belong to which sport_type.
     */
    private int sport_type;  // 体育类型 sportType
    /**
     * The time is kept as a String, so no format is checked or parsed.
     */
    private String datetime; // 游戏时间  datetime

    // 足球 投注类型字段
    private String full_mh;  // 全场卡也夫独赢 -主
    private String full_mc;    // 全场卡也夫独赢 -客
    private String full_mn;    // 全场卡也夫独赢 -和
    private String half_mh;    // 半场卡也夫独赢 -主
    private String half_mc;    // 半场卡也夫独赢 -客
    private String half_mn;    // 半场卡也夫独赢 -和
    private String full_rh;    // 让球 -主
    private String full_rc;    // 让球 -客
    private String half_rh;    // 半场让球 -主
    private String half_rc;    // 半场让球 -客
    private String full_ouh;    // 全场大小 -大
    private String full_ouc;    // 全场大小 -小
    private String half_ouh;    // 半场大小 -大
    private String half_ouc;    // 半场大小 -小
    private String full_eoo;    // 全场单双 -单
    private String full_eoe;    // 全场单双 -双
    private String half_eoo;    // 半场单双 -单
    private String half_eoe;    // 半场单双 -双
    /**
     * Correct-score fields are named hXcY, with X the host goals and Y the guest goals. They cover
     * all 25 pairs from 0 to 4, listed as host wins first, then draws, then guest wins. For
     * example, a 3-1 final picks h3c1, while 5-0 falls to ovh.
     */
    private String h1c0;    // 主队球数1 客队球数0
    private String h2c0;    // 主队球数2 客队球数0
    private String h2c1;    // 主队球数2 客队球数1
    private String h3c0;    // 主队球数3 客队球数0
    private String h3c1;    // 主队球数3 客队球数1
    private String h3c2;    // 主队球数3 客队球数2
    private String h4c0;    // 主队球数4 客队球数0
    private String h4c1;    // 主队球数4 客队球数1
    private String h4c2;    // 主队球数4 客队球数2
    private String h4c3;    // 主队球数4 客队球数3
    private String h0c0;    // 主队球数0 客队球数0
    private String h1c1;    // 主队球数1 客队球数1
    private String h2c2;    // 主队球数2 客队球数2
    private String h3c3;    // 主队球数3 客队球数3
    private String h4c4;    // 主队球数4 客队球数4
    private String h0c1;    // 主队球数0 客队球数1
    private String h0c2;    // 主队球数0 客队球数2
    private String h1c2;    // 主队球数1 客队球数2
    private String h0c3;    // 主队球数0 客队球数3
    private String h1c3;    // 主队球数1 客队球数3
    private String h2c3;    // 主队球数2 客队球数3
    private String h0c4;    // 主队球数0 客队球数4
    private String h1c4;    // 主队球数1 客队球数4
    private String h2c4;    // 主队球数2 客队球数4
    private String h3c4;    // 主队球数3 客队球数4
    private String ovh;        // 任何其他比分
    /**
     * The bands t01, t23, t46 and over are contiguous and cover every goal count. A 2-2 final
     * gives 4 goals, which falls in t46, and 8 goals falls in over (7 and up).
     */
    private String t01;        // 总进球数0-1
    private String t23;        // 总进球数2-3
    private String t46;        // 总进球数4-6
    private String over;        // 总进球数7up
    /**
     * Half/full names read as f, then the half-time result, then the full-time result, using h for
     * host, n for draw and c for guest, matching the _mh, _mn and _mc suffixes above. For example,
     * a host lead at half time and a level finish gives fhn, one of the nine combinations.
     */
    private String fhh;        // 半/全场 主/主
    private String fhn;        // 半/全场 主/和
    private String fhc;        // 半/全场 主/客
    private String fnh;        // 半/全场 和/主
    private String fnn;        // 半/全场 和/和
    private String fnc;        // 半/全场 和/客
    private String fch;        // 半/全场 客/主
    private String fcn;        // 半/全场 客/和
    private String fcc;        // 半/全场 客/客

    // 篮球/棒球/其它赛事 投注类型字段
    // full_mh  全场卡也夫独赢 -主
    // full_mc    全场卡也夫独赢 -客
    // half_mh    半场卡也夫独赢 -主
    // half_mc    半场卡也夫独赢 -客
    // full_rh    让球 -主
    // full_rc    让球 -客
    // half_rh    半场让球 -主
    // half_rc    半场让球 -客
    // full_ouh    全场大小 -大
    // full_ouc    全场大小 -小
    // half_ouh    半场大小 -大
    // half_ouc    半场大小 -小

    // 其它字段
    private boolean ctrl;
    /**
     * betLimitMoney is a Float wrapper and reads null when unset, while ctrl is primitive and
     * reads false until set.
     */
    private Float betLimitMoney;


    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    /**
     * Accessor names keep the underscores of the fields, so a property-name mapping for full_mh
     * must target getFull_mh and setFull_mh exactly.
     */
    public String getTeam_h() {
        return team_h;
    }

    public void setTeam_h(String team_h) {
        this.team_h = team_h;
    }

    public String getTeam_c() {
        return team_c;
    }

    public void setTeam_c(String team_c) {
        this.team_c = team_c;
    }

    /**
     * Returns the raw int; no mapping to a sport name happens here.
     */
    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * Returns the text as stored: a value such as "1.85" stays a String, and null means the market
     * was never set.
     */
    public String getFull_mh() {
        return full_mh;
    }

    public void setFull_mh(String full_mh) {
        this.full_mh = full_mh;
    }

    public String getFull_mc() {
        return full_mc;
    }

    public void setFull_mc(String full_mc) {
        this.full_mc = full_mc;
    }

    public String getFull_mn() {
        return full_mn;
    }

    public void setFull_mn(String full_mn) {
        this.full_mn = full_mn;
    }

    public String getHalf_mh() {
        return half_mh;
    }

    public void setHalf_mh(String half_mh) {
        this.half_mh = half_mh;
    }

    public String getHalf_mc() {
        return half_mc;
    }

    public void setHalf_mc(String half_mc) {
        this.half_mc = half_mc;
    }

    public String getHalf_mn() {
        return half_mn;
    }

    public void setHalf_mn(String half_mn) {
        this.half_mn = half_mn;
    }

    /**
     * Host and guest handicap values are separate fields, so setting full_rh leaves full_rc
     * untouched and callers must fill both sides themselves.
     */
    public String getFull_rh() {
        return full_rh;
    }

    public void setFull_rh(String full_rh) {
        this.full_rh = full_rh;
    }

    public String getFull_rc() {
        return full_rc;
    }

    public void setFull_rc(String full_rc) {
        this.full_rc = full_rc;
    }

    public String getHalf_rh() {
        return half_rh;
    }

    public void setHalf_rh(String half_rh) {
        this.half_rh = half_rh;
    }

    public String getHalf_rc() {
        return half_rc;
    }

    public void setHalf_rc(String half_rc) {
        this.half_rc = half_rc;
    }

    /**
     * full_ouh holds the over side and full_ouc the under side; each is set independently, so one
     * can be present without the other.
     */
    public String getFull_ouh() {
        return full_ouh;
    }

    public void setFull_ouh(String full_ouh) {
        this.full_ouh = full_ouh;
    }

    public String getFull_ouc() {
        return full_ouc;
    }

    public void setFull_ouc(String full_ouc) {
        this.full_ouc = full_ouc;
    }

    public String getHalf_ouh() {
        return half_ouh;
    }

    public void setHalf_ouh(String half_ouh) {
        this.half_ouh = half_ouh;
    }

    public String getHalf_ouc() {
        return half_ouc;
    }

    public void setHalf_ouc(String half_ouc) {
        this.half_ouc = half_ouc;
    }

    /**
     * After the eo prefix, the final letter is o for odd or e for even, so full_eoo is the
     * full-time odd outcome.
     */
    public String getFull_eoo() {
        return full_eoo;
    }

    public void setFull_eoo(String full_eoo) {
        this.full_eoo = full_eoo;
    }

    public String getFull_eoe() {
        return full_eoe;
    }

    public void setFull_eoe(String full_eoe) {
        this.full_eoe = full_eoe;
    }

    public String getHalf_eoo() {
        return half_eoo;
    }

    public void setHalf_eoo(String half_eoo) {
        this.half_eoo = half_eoo;
    }

    public String getHalf_eoe() {
        return half_eoe;
    }

    public void setHalf_eoe(String half_eoe) {
        this.half_eoe = half_eoe;
    }

    /**
     * These accessors follow the same host-win, draw, guest-win order as the fields, so a new
     * score pair belongs in the matching group in both places.
     */
    public String getH1c0() {
        return h1c0;
    }

    public void setH1c0(String h1c0) {
        this.h1c0 = h1c0;
    }

    public String getH2c0() {
        return h2c0;
    }

    public void setH2c0(String h2c0) {
        this.h2c0 = h2c0;
    }

    public String getH2c1() {
        return h2c1;
    }

    public void setH2c1(String h2c1) {
        this.h2c1 = h2c1;
    }

    public String getH3c0() {
        return h3c0;
    }

    public void setH3c0(String h3c0) {
        this.h3c0 = h3c0;
    }

    public String getH3c1() {
        return h3c1;
    }

    public void setH3c1(String h3c1) {
        this.h3c1 = h3c1;
    }

    public String getH3c2() {
        return h3c2;
    }

    public void setH3c2(String h3c2) {
        this.h3c2 = h3c2;
    }

    public String getH4c0() {
        return h4c0;
    }

    public void setH4c0(String h4c0) {
        this.h4c0 = h4c0;
    }

    public String getH4c1() {
        return h4c1;
    }

    public void setH4c1(String h4c1) {
        this.h4c1 = h4c1;
    }

    public String getH4c2() {
        return h4c2;
    }

    public void setH4c2(String h4c2) {
        this.h4c2 = h4c2;
    }

    public String getH4c3() {
        return h4c3;
    }

    public void setH4c3(String h4c3) {
        this.h4c3 = h4c3;
    }

    public String getH0c0() {
        return h0c0;
    }

    public void setH0c0(String h0c0) {
        this.h0c0 = h0c0;
    }

    public String getH1c1() {
        return h1c1;
    }

    public void setH1c1(String h1c1) {
        this.h1c1 = h1c1;
    }

    public String getH2c2() {
        return h2c2;
    }

    public void setH2c2(String h2c2) {
        this.h2c2 = h2c2;
    }

    public String getH3c3() {
        return h3c3;
    }

    public void setH3c3(String h3c3) {
        this.h3c3 = h3c3;
    }

    public String getH4c4() {
        return h4c4;
    }

    public void setH4c4(String h4c4) {
        this.h4c4 = h4c4;
    }

    public String getH0c1() {
        return h0c1;
    }

    public void setH0c1(String h0c1) {
        this.h0c1 = h0c1;
    }

    public String getH0c2() {
        return h0c2;
    }

    public void setH0c2(String h0c2) {
        this.h0c2 = h0c2;
    }

    public String getH1c2() {
        return h1c2;
    }

    public void setH1c2(String h1c2) {
        this.h1c2 = h1c2;
    }

    public String getH0c3() {
        return h0c3;
    }

    public void setH0c3(String h0c3) {
        this.h0c3 = h0c3;
    }

    public String getH1c3() {
        return h1c3;
    }

    public void setH1c3(String h1c3) {
        this.h1c3 = h1c3;
    }

    public String getH2c3() {
        return h2c3;
    }

    public void setH2c3(String h2c3) {
        this.h2c3 = h2c3;
    }

    public String getH0c4() {
        return h0c4;
    }

    public void setH0c4(String h0c4) {
        this.h0c4 = h0c4;
    }

    public String getH1c4() {
        return h1c4;
    }

    public void setH1c4(String h1c4) {
        this.h1c4 = h1c4;
    }

    public String getH2c4() {
        return h2c4;
    }

    public void setH2c4(String h2c4) {
        this.h2c4 = h2c4;
    }

    public String getH3c4() {
        return h3c4;
    }

    public void setH3c4(String h3c4) {
        this.h3c4 = h3c4;
    }

    /**
     * ovh is the catch-all: with the 25 listed pairs, it covers any result where either side
     * scores 5 or more.
     */
    public String getOvh() {
        return ovh;
    }

    public void setOvh(String ovh) {
        this.ovh = ovh;
    }

    public String getT01() {
        return t01;
    }

    public void setT01(String t01) {
        this.t01 = t01;
    }

    public String getT23() {
        return t23;
    }

    public void setT23(String t23) {
        this.t23 = t23;
    }

    public String getT46() {
        return t46;
    }

    public void setT46(String t46) {
        this.t46 = t46;
    }

    /**
     * getOver returns the 7-and-up goals band, which is unrelated to the over/under fields
     * full_ouh and half_ouh despite the name.
     */
    public String getOver() {
        return over;
    }

    public void setOver(String over) {
        this.over = over;
    }

    /**
     * Half/full getters return text only; nothing checks that the half-time leg agrees with the
     * half_m* fields.
     */
    public String getFhh() {
        return fhh;
    }

    public void setFhh(String fhh) {
        this.fhh = fhh;
    }

    public String getFhn() {
        return fhn;
    }

    public void setFhn(String fhn) {
        this.fhn = fhn;
    }

    public String getFhc() {
        return fhc;
    }

    public void setFhc(String fhc) {
        this.fhc = fhc;
    }

    public String getFnh() {
        return fnh;
    }

    public void setFnh(String fnh) {
        this.fnh = fnh;
    }

    public String getFnn() {
        return fnn;
    }

    public void setFnn(String fnn) {
        this.fnn = fnn;
    }

    public String getFnc() {
        return fnc;
    }

    public void setFnc(String fnc) {
        this.fnc = fnc;
    }

    public String getFch() {
        return fch;
    }

    public void setFch(String fch) {
        this.fch = fch;
    }

    public String getFcn() {
        return fcn;
    }

    public void setFcn(String fcn) {
        this.fcn = fcn;
    }

    public String getFcc() {
        return fcc;
    }

    public void setFcc(String fcc) {
        this.fcc = fcc;
    }

    /**
     * The getter uses the is prefix because ctrl is a primitive boolean, so bean tools see a
     * property named ctrl.
     */
    public boolean isCtrl() {
        return ctrl;
    }

    public void setCtrl(boolean ctrl) {
        this.ctrl = ctrl;
    }

    /**
     * May return null; unboxing it into a float without a check throws NullPointerException.
     */
    public Float getBetLimitMoney() {
        return betLimitMoney;
    }

    /**
     * No range check is made: zero or negative limits are stored as given.
     */
    public void setBetLimitMoney(Float betLimitMoney) {
        this.betLimitMoney = betLimitMoney;
    }

}
