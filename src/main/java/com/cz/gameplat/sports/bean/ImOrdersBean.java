/*
 * Carries order data for sports betting: sixteen references to football and basketball entity
 * records, a bet type, a sport type, a control flag, and many pairs of an int order count and a
 * double money amount, one pair per betting outcome. Each field is private and is read and written
 * only through a getter and setter that store or return the value as given, with no checks,
 * conversion or side effects. Nothing links one field to another, so setting a count never changes
 * its amount and no call order is required. Fields left unset keep Java defaults: zero for
 * numbers, false for the flag and null for entity references.
 */
package com.cz.gameplat.sports.bean;

import com.cz.gameplat.sports.entity.BkRbRe;
import com.cz.gameplat.sports.entity.BtAll;
import com.cz.gameplat.sports.entity.BtFuAll;
import com.cz.gameplat.sports.entity.BtFuP3;
import com.cz.gameplat.sports.entity.BtP3;
import com.cz.gameplat.sports.entity.FtF;
import com.cz.gameplat.sports.entity.FtFuF;
import com.cz.gameplat.sports.entity.FtFuP3;
import com.cz.gameplat.sports.entity.FtFuPd;
import com.cz.gameplat.sports.entity.FtFuR;
import com.cz.gameplat.sports.entity.FtFuT;
import com.cz.gameplat.sports.entity.FtP3;
import com.cz.gameplat.sports.entity.FtPD;
import com.cz.gameplat.sports.entity.FtR;
import com.cz.gameplat.sports.entity.FtRbRe;
import com.cz.gameplat.sports.entity.FtT;

/**
 * IM厅订单Bean
 */
public class ImOrdersBean {

    // 足球独赢
    private FtPD ft_ft_pd;

    // 足球让球
    private FtR ft_ft_r;

    // 足球单注过关
    private FtP3 ft_ft_p3;

    // 足球滚球让球投注
    private FtRbRe ft_rb_re;

    // 足球公平球
    private FtF ft_ft_f;

    // 滚球让球
    private BkRbRe bk_rb_re;

    // 篮球大小投注
    private BtAll bk_all;

    // 篮球复式大小
    private BtFuAll bk_fu_all;

    // 篮球复式让球
    private BtFuP3 bk_fu_p3;

    // 篮球单注过关
    private BtP3 bk_ft_p3;

    // 足球复式公平球
    private FtFuF ft_fu_f;

    // 足球复式过关
    private FtFuP3 ft_fu_p3;

    // 足球复式独赢
    private FtFuPd ft_fu_pd;

    // 足球复式大小
    private FtFuT ft_fu_t;

    // 足球大小球
    private FtT ft_ft_t;

    // 足球复式让球
    private FtFuR ft_fu_r;

    // 玩法类型
    private int betType;

    // 是否设置特殊赔率(true-表示为操盘代投 false-表示为普通会员投注)
    private boolean ctrl;

    // 大小(足球)
    private int iorOVHOrderNum;
    /**
     * Amount paired with the count on the line above. It is a double, so amounts added into it
     * pick up binary rounding: storing 0.1 + 0.2 here reads back as 0.30000000000000004.
     */
    private double iorOVHMoneyNum;
    /**
     * Counts and amounts are separate fields with separate setters. Nothing in the class keeps a
     * count consistent with its amount, so a caller that updates one must update the other itself.
     */
    private int iorOVCOrderNum;
    private double iorOVCMoneyNum;

    // 球队得分最多队伍(足球)
    private int iorHOrderNum;// 主队
    /**
     * Amount for the same outcome as the count just above. It defaults to 0.0 and is read and
     * written independently of that count.
     */
    private double iorHMoneyNum;
    private int iorCOrderNum;// 客队
    private double iorCMoneyNum;
    private int iorNOrderNum;// 和局
    /**
     * Third amount of this three-way group. Together with the two pairs above it, the group forms
     * three independent count and amount pairs; nothing sums them or checks them against each
     * other.
     */
    private double iorNMoneyNum;

    // 主队所有进球数(足球)
    private int iorRhOrderNum;// 主队大
    /**
     * This amount field is spelled with MoneyNUm, and its getter and setter keep that spelling.
     * JavaBeans introspection therefore exposes it as the property iorRhMoneyNUm, so code that
     * reads it by property name must use exactly that name.
     */
    private double iorRhMoneyNUm;
    private int iorRcOrderNum;// 主队小
    private double iorRcMoneyNum;

    // 客队所有进球数
    private int iorOuhOrderNum;// 客队大
    /**
     * Amount for the first outcome of this group. Like every amount here, it can hold negative
     * values, NaN or infinity, because the setter stores any double.
     */
    private double iorOuhMoneyNum;
    private int iorOucOrderNum;// 客队小
    private double iorOucMoneyNum;

    // 总进球数(足球)
    private int iorEooOrderNum;// 单
    /**
     * Counts are int, so a count incremented past 2147483647 wraps to -2147483648. The setter
     * stores whatever it receives without complaint.
     */
    private double iorEooMoneyNum;
    private int iorEoeOrderNum;// 双
    private double iorEoeMoneyNum;

    // 主队半场独赢(足球半场)
    private int iorHmhOrderNum;// 主队
    private double iorHmhMoneyNum;
    private int iorHmcOrderNum;// 客队
    private double iorHmcMoneyNum;
    private int iorHmnOrderNum;// 和局
    /**
     * Amount for the third outcome of this half-time group. It mirrors the three-way structure of
     * the full-time group declared earlier, but the two groups share no storage.
     */
    private double iorHmnMoneyNum;

    // 半场让球(足球半场)
    private int iorHrhOrderNum;// 主
    private double iorHrhMoneyNum;
    private int iorHrcOrderNum;// 客
    private double iorHrcMoneyNum;

    // 半场大小球(足球半场)
    private int iorHouhOrderNum;// 大
    private double iorHouhMoneyNum;
    private int iorHoucOrderNum;// 小
    private double iorHoucMoneyNum;

    // 1:0(足球半场)
    private int iorH1C0OrderNum;
    /**
     * Each score line from here on pairs an int count with a double amount, in the same way as the
     * outcome groups above.
     */
    private double iorH1C0MoneyNum;
    // 2:0
    private int iorH2C0OrderNum;
    private double iorH2C0MoneyNum;
    // 2:1
    private int iorH2C1OrderNum;
    private double iorH2C1MoneyNum;

    // 3:0
    private int iorH3C0OrderNum;
    private double iorH3C0MoneyNum;
    // 3:1
    private int iorH3C1OrderNum;
    private double iorH3C1MoneyNum;
    // 3:2
    private int iorH3C2OrderNum;
    private double iorH3C2MoneyNum;

    // 4:0
    private int iorH4C0OrderNum;
    private double iorH4C0MoneyNum;
    // 4:1
    private int iorH4C1OrderNum;
    private double iorH4C1MoneyNum;
    // 4:2
    private int iorH4C2OrderNum;
    private double iorH4C2MoneyNum;
    // 4:3
    private int iorH4C3OrderNum;
    private double iorH4C3MoneyNum;

    // 0:1
    private int iorH0C1OrderNum;
    private double iorH0C1MoneyNum;
    // 0:2
    private int iorH0C2OrderNum;
    private double iorH0C2MoneyNum;
    // 0:3
    private int iorH0C3OrderNum;
    private double iorH0C3MoneyNum;
    // 0:4
    private int iorH0C4OrderNum;
    private double iorH0C4MoneyNum;

    // 1:2
    private int iorH1C2OrderNum;
    private double iorH1C2MoneyNum;
    // 1:3
    private int iorH1C3OrderNum;
    /**
     * This amount field in the score group is named without the Num suffix. Its getter and setter
     * follow that name, so its bean property is iorH1C3Money.
     */
    private double iorH1C3Money;
    // 1:4
    private int iorH1C4OrderNum;
    private double iorH1C4MoneyNum;

    // 2:3
    private int iorH2C3OrderNum;
    private double iorH2C3MoneyNum;
    // 2:4
    private int iorH2C4OrderNum;
    private double iorH2C4MoneyNum;

    // 3:4
    private int iorH3C4OrderNum;
    private double iorH3C4MoneyNum;

    // 其它
    private int iorOtherOrderNum;
    /**
     * Amount paired with the count above under the 其它 heading. Like the score pairs, it is only
     * stored and returned, never derived from them.
     */
    private double iorOtherMoneyNum;

    // 平局比分
    private int iorH0C0OrderNum;
    /**
     * Five count and amount pairs, declared in the same order as their accessors further down.
     * Each is updated only through its own setter.
     */
    private double iorH0C0MoneyNum;
    private int iorH1C1OrderNum;
    private double iorH1C1MoneyNum;
    private int iorH2C2OrderNum;
    private double iorH2C2MoneyNum;
    private int iorH3C3OrderNum;
    /**
     * Spelled MoneyNUm like one earlier amount field. The matching getter and setter share this
     * spelling, which fixes the property name seen by name-based mappers.
     */
    private double iorH3C3MoneyNUm;
    private int iorH4C4OrderNum;
    private double iorH4C4MoneyNum;

    // 上半场区间(足球半场部分)
    private int iorT01OrderNum;
    /**
     * Four interval pairs follow, each an int count with a double amount. They default to zero
     * until their setters are called.
     */
    private double iorT01MoneyNum;
    private int iorT23OrderNum;
    private double iorT23MoneyNum;
    private int iorT46OrderNum;
    private double iorT46MoneyNum;
    private int iorOVEROrderNum;
    private double iorOVERMoneyNum;

    //半场-全场-半场/半场
    private int iorFHHOrderNUm;//主队/主队
    /**
     * Each of the nine combinations has its own count and amount. The count field for the first
     * combination is spelled OrderNUm, and its accessors keep that spelling.
     */
    private double iorFHHMoneyNum;
    private int iorFHNOrderNum;//主队/和局
    private double iorFHNMoneyNum;
    private int iorFHCOrderNum;//主队/客队
    private double iorFHCMoneyNum;
    private int iorFNHOrderNum;//和局/主队
    private double iorFNHMoneyNum;
    private int iorFNNOrderNum;//和局/和局
    private double iorFNNMoneyNum;
    private int iorFNCOrderNum;//和局/客队
    private double iorFNCMoneyNum;
    private int iorFCHOrderNum;//客队/主队
    private double iorFCHMoneyNum;
    private int iorFCNOrderNum;//客队/和局
    private double iorFCNMoneyNum;
    private int iorFCCOrderNum;//客队/客队
    /**
     * Last amount of the nine-combination group. It is stored like all the others, with no total
     * computed across the group.
     */
    private double iorFCCMoneyNum;

    // 球类类型
    private short sportType;

    /**
     * Uses the is prefix, so JavaBeans tools expose this as the property ctrl. It returns false
     * until setCtrl(true) is called, because the field has no initialiser.
     */
    public boolean isCtrl() { return ctrl; }

    /**
     * Stores the flag as given. Nothing else in this class reads it, so changing it alters no
     * other field.
     */
    public void setCtrl(boolean ctrl) { this.ctrl = ctrl; }

    /**
     * Returns the sport type as a short. No value range is checked anywhere in the class, and it
     * is 0 if never set.
     */
    public short getSportType() {
        return sportType;
    }

    /**
     * Takes a short, so a caller holding an int code must cast it. A value above 32767 wraps when
     * cast: (short) 32768 is -32768.
     */
    public void setSportType(short sportType) {
        this.sportType = sportType;
    }

    /**
     * Plain read of the count. It returns 0 until a value has been set.
     */
    public int getIorOVHOrderNum() {
        return iorOVHOrderNum;
    }

    /**
     * Stores the count with no range check, so negative counts are accepted and kept.
     */
    public void setIorOVHOrderNum(int iorOVHOrderNum) {
        this.iorOVHOrderNum = iorOVHOrderNum;
    }

    public double getIorOVHMoneyNum() {
        return iorOVHMoneyNum;
    }

    /**
     * Overwrites rather than adds. To accumulate, a caller reads with the getter, adds, then calls
     * this setter. The class has no locking, so threads doing this on one instance must coordinate
     * among themselves.
     */
    public void setIorOVHMoneyNum(double iorOVHMoneyNum) {
        this.iorOVHMoneyNum = iorOVHMoneyNum;
    }

    public int getIorOVCOrderNum() {
        return iorOVCOrderNum;
    }

    public void setIorOVCOrderNum(int iorOVCOrderNum) {
        this.iorOVCOrderNum = iorOVCOrderNum;
    }

    public double getIorOVCMoneyNum() {
        return iorOVCMoneyNum;
    }

    public void setIorOVCMoneyNum(double iorOVCMoneyNum) {
        this.iorOVCMoneyNum = iorOVCMoneyNum;
    }

    /**
     * Returns the count for the first outcome of the three-way group. It is not tied to the amount
     * returned by getIorHMoneyNum.
     */
    public int getIorHOrderNum() {
        return iorHOrderNum;
    }

    public void setIorHOrderNum(int iorHOrderNum) {
        this.iorHOrderNum = iorHOrderNum;
    }

    public double getIorHMoneyNum() {
        return iorHMoneyNum;
    }

    public void setIorHMoneyNum(double iorHMoneyNum) {
        this.iorHMoneyNum = iorHMoneyNum;
    }

    /**
     * Count for the second outcome of the three-way group. Like all counts, it is independent of
     * the third outcome's pair, whose accessors appear later in the file.
     */
    public int getIorCOrderNum() {
        return iorCOrderNum;
    }

    public void setIorCOrderNum(int iorCOrderNum) {
        this.iorCOrderNum = iorCOrderNum;
    }

    public double getIorCMoneyNum() {
        return iorCMoneyNum;
    }

    public void setIorCMoneyNum(double iorCMoneyNum) {
        this.iorCMoneyNum = iorCMoneyNum;
    }

    public int getIorRhOrderNum() {
        return iorRhOrderNum;
    }

    public void setIorRhOrderNum(int iorRhOrderNum) {
        this.iorRhOrderNum = iorRhOrderNum;
    }

    /**
     * Getter name keeps the MoneyNUm spelling of its field. Renaming either would change the bean
     * property name that name-based readers see.
     */
    public double getIorRhMoneyNUm() {
        return iorRhMoneyNUm;
    }

    /**
     * Setter with the same MoneyNUm spelling as its getter. Both must change together, or
     * introspection would no longer pair them into one read-write property.
     */
    public void setIorRhMoneyNUm(double iorRhMoneyNUm) {
        this.iorRhMoneyNUm = iorRhMoneyNUm;
    }

    public int getIorRcOrderNum() {
        return iorRcOrderNum;
    }

    public void setIorRcOrderNum(int iorRcOrderNum) {
        this.iorRcOrderNum = iorRcOrderNum;
    }

    public double getIorRcMoneyNum() {
        return iorRcMoneyNum;
    }

    public void setIorRcMoneyNum(double iorRcMoneyNum) {
        this.iorRcMoneyNum = iorRcMoneyNum;
    }

    public int getIorOuhOrderNum() {
        return iorOuhOrderNum;
    }

    public void setIorOuhOrderNum(int iorOuhOrderNum) {
        this.iorOuhOrderNum = iorOuhOrderNum;
    }

    public double getIorOuhMoneyNum() {
        return iorOuhMoneyNum;
    }

    public void setIorOuhMoneyNum(double iorOuhMoneyNum) {
        this.iorOuhMoneyNum = iorOuhMoneyNum;
    }

    public int getIorOucOrderNum() {
        return iorOucOrderNum;
    }

    public void setIorOucOrderNum(int iorOucOrderNum) {
        this.iorOucOrderNum = iorOucOrderNum;
    }

    public double getIorOucMoneyNum() {
        return iorOucMoneyNum;
    }

    public void setIorOucMoneyNum(double iorOucMoneyNum) {
        this.iorOucMoneyNum = iorOucMoneyNum;
    }

    /**
     * Returns the first count of the two-way total-goals group. It is 0 until set.
     */
    public int getIorEooOrderNum() {
        return iorEooOrderNum;
    }

    public void setIorEooOrderNum(int iorEooOrderNum) {
        this.iorEooOrderNum = iorEooOrderNum;
    }

    public double getIorEooMoneyNum() {
        return iorEooMoneyNum;
    }

    public void setIorEooMoneyNum(double iorEooMoneyNum) {
        this.iorEooMoneyNum = iorEooMoneyNum;
    }

    /**
     * Second count of the total-goals group. The two counts are not required to sum to anything;
     * each is stored separately.
     */
    public int getIorEoeOrderNum() {
        return iorEoeOrderNum;
    }

    public void setIorEoeOrderNum(int iorEoeOrderNum) {
        this.iorEoeOrderNum = iorEoeOrderNum;
    }

    public double getIorEoeMoneyNum() {
        return iorEoeMoneyNum;
    }

    public void setIorEoeMoneyNum(double iorEoeMoneyNum) {
        this.iorEoeMoneyNum = iorEoeMoneyNum;
    }

    public int getIorHmhOrderNum() {
        return iorHmhOrderNum;
    }

    public void setIorHmhOrderNum(int iorHmhOrderNum) {
        this.iorHmhOrderNum = iorHmhOrderNum;
    }

    public double getIorHmhMoneyNum() {
        return iorHmhMoneyNum;
    }

    public void setIorHmhMoneyNum(double iorHmhMoneyNum) {
        this.iorHmhMoneyNum = iorHmhMoneyNum;
    }

    /**
     * Count for the second outcome of the half-time three-way group. It is read and written only
     * through this getter and its setter.
     */
    public int getIorHmcOrderNum() {
        return iorHmcOrderNum;
    }

    public void setIorHmcOrderNum(int iorHmcOrderNum) {
        this.iorHmcOrderNum = iorHmcOrderNum;
    }

    public double getIorHmcMoneyNum() {
        return iorHmcMoneyNum;
    }

    public void setIorHmcMoneyNum(double iorHmcMoneyNum) {
        this.iorHmcMoneyNum = iorHmcMoneyNum;
    }

    public int getIorHmnOrderNum() {
        return iorHmnOrderNum;
    }

    public void setIorHmnOrderNum(int iorHmnOrderNum) {
        this.iorHmnOrderNum = iorHmnOrderNum;
    }

    public double getIorHmnMoneyNum() {
        return iorHmnMoneyNum;
    }

    public void setIorHmnMoneyNum(double iorHmnMoneyNum) {
        this.iorHmnMoneyNum = iorHmnMoneyNum;
    }

    public int getIorHrhOrderNum() {
        return iorHrhOrderNum;
    }

    public void setIorHrhOrderNum(int iorHrhOrderNum) {
        this.iorHrhOrderNum = iorHrhOrderNum;
    }

    public double getIorHrhMoneyNum() {
        return iorHrhMoneyNum;
    }

    public void setIorHrhMoneyNum(double iorHrhMoneyNum) {
        this.iorHrhMoneyNum = iorHrhMoneyNum;
    }

    public int getIorHrcOrderNum() {
        return iorHrcOrderNum;
    }

    public void setIorHrcOrderNum(int iorHrcOrderNum) {
        this.iorHrcOrderNum = iorHrcOrderNum;
    }

    public double getIorHrcMoneyNum() {
        return iorHrcMoneyNum;
    }

    public void setIorHrcMoneyNum(double iorHrcMoneyNum) {
        this.iorHrcMoneyNum = iorHrcMoneyNum;
    }

    /**
     * Count for the first line of the half-time over/under group. Its amount is read with
     * getIorHouhMoneyNum.
     */
    public int getIorHouhOrderNum() {
        return iorHouhOrderNum;
    }

    public void setIorHouhOrderNum(int iorHouhOrderNum) {
        this.iorHouhOrderNum = iorHouhOrderNum;
    }

    public double getIorHouhMoneyNum() {
        return iorHouhMoneyNum;
    }

    public void setIorHouhMoneyNum(double iorHouhMoneyNum) {
        this.iorHouhMoneyNum = iorHouhMoneyNum;
    }

    public int getIorHoucOrderNum() {
        return iorHoucOrderNum;
    }

    public void setIorHoucOrderNum(int iorHoucOrderNum) {
        this.iorHoucOrderNum = iorHoucOrderNum;
    }

    public double getIorHoucMoneyNum() {
        return iorHoucMoneyNum;
    }

    public void setIorHoucMoneyNum(double iorHoucMoneyNum) {
        this.iorHoucMoneyNum = iorHoucMoneyNum;
    }

    /**
     * Accessors for the third pair of the first three-way group sit here, after the half-time
     * groups, rather than next to their fields. Their position in the file has no effect on
     * behaviour.
     */
    public int getIorNOrderNum() {
        return iorNOrderNum;
    }

    public void setIorNOrderNum(int iorNOrderNum) {
        this.iorNOrderNum = iorNOrderNum;
    }

    public double getIorNMoneyNum() {
        return iorNMoneyNum;
    }

    public void setIorNMoneyNum(double iorNMoneyNum) {
        this.iorNMoneyNum = iorNMoneyNum;
    }

    /**
     * Score-pair accessors start here. Each returns or stores one field directly, with no mapping
     * between score names.
     */
    public int getIorH1C0OrderNum() {
        return iorH1C0OrderNum;
    }

    public void setIorH1C0OrderNum(int iorH1C0OrderNum) {
        this.iorH1C0OrderNum = iorH1C0OrderNum;
    }

    public double getIorH1C0MoneyNum() {
        return iorH1C0MoneyNum;
    }

    public void setIorH1C0MoneyNum(double iorH1C0MoneyNum) {
        this.iorH1C0MoneyNum = iorH1C0MoneyNum;
    }

    public int getIorH2C0OrderNum() {
        return iorH2C0OrderNum;
    }

    public void setIorH2C0OrderNum(int iorH2C0OrderNum) {
        this.iorH2C0OrderNum = iorH2C0OrderNum;
    }

    public double getIorH2C0MoneyNum() {
        return iorH2C0MoneyNum;
    }

    public void setIorH2C0MoneyNum(double iorH2C0MoneyNum) {
        this.iorH2C0MoneyNum = iorH2C0MoneyNum;
    }

    public int getIorH2C1OrderNum() {
        return iorH2C1OrderNum;
    }

    public void setIorH2C1OrderNum(int iorH2C1OrderNum) {
        this.iorH2C1OrderNum = iorH2C1OrderNum;
    }

    public double getIorH2C1MoneyNum() {
        return iorH2C1MoneyNum;
    }

    public void setIorH2C1MoneyNum(double iorH2C1MoneyNum) {
        this.iorH2C1MoneyNum = iorH2C1MoneyNum;
    }

    public int getIorH3C0OrderNum() {
        return iorH3C0OrderNum;
    }

    public void setIorH3C0OrderNum(int iorH3C0OrderNum) {
        this.iorH3C0OrderNum = iorH3C0OrderNum;
    }

    public double getIorH3C0MoneyNum() {
        return iorH3C0MoneyNum;
    }

    public void setIorH3C0MoneyNum(double iorH3C0MoneyNum) {
        this.iorH3C0MoneyNum = iorH3C0MoneyNum;
    }

    public int getIorH3C1OrderNum() {
        return iorH3C1OrderNum;
    }

    public void setIorH3C1OrderNum(int iorH3C1OrderNum) {
        this.iorH3C1OrderNum = iorH3C1OrderNum;
    }

    public double getIorH3C1MoneyNum() {
        return iorH3C1MoneyNum;
    }

    public void setIorH3C1MoneyNum(double iorH3C1MoneyNum) {
        this.iorH3C1MoneyNum = iorH3C1MoneyNum;
    }

    public int getIorH3C2OrderNum() {
        return iorH3C2OrderNum;
    }

    public void setIorH3C2OrderNum(int iorH3C2OrderNum) {
        this.iorH3C2OrderNum = iorH3C2OrderNum;
    }

    public double getIorH3C2MoneyNum() {
        return iorH3C2MoneyNum;
    }

    public void setIorH3C2MoneyNum(double iorH3C2MoneyNum) {
        this.iorH3C2MoneyNum = iorH3C2MoneyNum;
    }

    /**
     * Count for a score pair whose field is declared under the 4:0 heading. It returns 0 until
     * set.
     */
    public int getIorH4C0OrderNum() {
        return iorH4C0OrderNum;
    }

    public void setIorH4C0OrderNum(int iorH4C0OrderNum) {
        this.iorH4C0OrderNum = iorH4C0OrderNum;
    }

    public double getIorH4C0MoneyNum() {
        return iorH4C0MoneyNum;
    }

    public void setIorH4C0MoneyNum(double iorH4C0MoneyNum) {
        this.iorH4C0MoneyNum = iorH4C0MoneyNum;
    }

    public int getIorH4C1OrderNum() {
        return iorH4C1OrderNum;
    }

    public void setIorH4C1OrderNum(int iorH4C1OrderNum) {
        this.iorH4C1OrderNum = iorH4C1OrderNum;
    }

    public double getIorH4C1MoneyNum() {
        return iorH4C1MoneyNum;
    }

    public void setIorH4C1MoneyNum(double iorH4C1MoneyNum) {
        this.iorH4C1MoneyNum = iorH4C1MoneyNum;
    }

    public int getIorH4C2OrderNum() {
        return iorH4C2OrderNum;
    }

    public void setIorH4C2OrderNum(int iorH4C2OrderNum) {
        this.iorH4C2OrderNum = iorH4C2OrderNum;
    }

    public double getIorH4C2MoneyNum() {
        return iorH4C2MoneyNum;
    }

    public void setIorH4C2MoneyNum(double iorH4C2MoneyNum) {
        this.iorH4C2MoneyNum = iorH4C2MoneyNum;
    }

    public int getIorH4C3OrderNum() {
        return iorH4C3OrderNum;
    }

    public void setIorH4C3OrderNum(int iorH4C3OrderNum) {
        this.iorH4C3OrderNum = iorH4C3OrderNum;
    }

    public double getIorH4C3MoneyNum() {
        return iorH4C3MoneyNum;
    }

    public void setIorH4C3MoneyNum(double iorH4C3MoneyNum) {
        this.iorH4C3MoneyNum = iorH4C3MoneyNum;
    }

    public int getIorH0C1OrderNum() {
        return iorH0C1OrderNum;
    }

    public void setIorH0C1OrderNum(int iorH0C1OrderNum) {
        this.iorH0C1OrderNum = iorH0C1OrderNum;
    }

    public double getIorH0C1MoneyNum() {
        return iorH0C1MoneyNum;
    }

    public void setIorH0C1MoneyNum(double iorH0C1MoneyNum) {
        this.iorH0C1MoneyNum = iorH0C1MoneyNum;
    }

    public int getIorH0C2OrderNum() {
        return iorH0C2OrderNum;
    }

    public void setIorH0C2OrderNum(int iorH0C2OrderNum) {
        this.iorH0C2OrderNum = iorH0C2OrderNum;
    }

    public double getIorH0C2MoneyNum() {
        return iorH0C2MoneyNum;
    }

    public void setIorH0C2MoneyNum(double iorH0C2MoneyNum) {
        this.iorH0C2MoneyNum = iorH0C2MoneyNum;
    }

    public int getIorH0C3OrderNum() {
        return iorH0C3OrderNum;
    }

    public void setIorH0C3OrderNum(int iorH0C3OrderNum) {
        this.iorH0C3OrderNum = iorH0C3OrderNum;
    }

    public double getIorH0C3MoneyNum() {
        return iorH0C3MoneyNum;
    }

    public void setIorH0C3MoneyNum(double iorH0C3MoneyNum) {
        this.iorH0C3MoneyNum = iorH0C3MoneyNum;
    }

    public int getIorH0C4OrderNum() {
        return iorH0C4OrderNum;
    }

    public void setIorH0C4OrderNum(int iorH0C4OrderNum) {
        this.iorH0C4OrderNum = iorH0C4OrderNum;
    }

    public double getIorH0C4MoneyNum() {
        return iorH0C4MoneyNum;
    }

    public void setIorH0C4MoneyNum(double iorH0C4MoneyNum) {
        this.iorH0C4MoneyNum = iorH0C4MoneyNum;
    }

    public int getIorH1C2OrderNum() {
        return iorH1C2OrderNum;
    }

    public void setIorH1C2OrderNum(int iorH1C2OrderNum) {
        this.iorH1C2OrderNum = iorH1C2OrderNum;
    }

    public double getIorH1C2MoneyNum() {
        return iorH1C2MoneyNum;
    }

    public void setIorH1C2MoneyNum(double iorH1C2MoneyNum) {
        this.iorH1C2MoneyNum = iorH1C2MoneyNum;
    }

    public int getIorH1C3OrderNum() {
        return iorH1C3OrderNum;
    }

    public void setIorH1C3OrderNum(int iorH1C3OrderNum) {
        this.iorH1C3OrderNum = iorH1C3OrderNum;
    }

    /**
     * Getter for the amount field without the Num suffix. Any caller that selects amount
     * properties by a name ending in MoneyNum would pass over this one.
     */
    public double getIorH1C3Money() {
        return iorH1C3Money;
    }

    /**
     * Setter matching getIorH1C3Money. It stores the double unchanged.
     */
    public void setIorH1C3Money(double iorH1C3Money) {
        this.iorH1C3Money = iorH1C3Money;
    }

    public int getIorH1C4OrderNum() {
        return iorH1C4OrderNum;
    }

    public void setIorH1C4OrderNum(int iorH1C4OrderNum) {
        this.iorH1C4OrderNum = iorH1C4OrderNum;
    }

    public double getIorH1C4MoneyNum() {
        return iorH1C4MoneyNum;
    }

    public void setIorH1C4MoneyNum(double iorH1C4MoneyNum) {
        this.iorH1C4MoneyNum = iorH1C4MoneyNum;
    }

    public int getIorH2C3OrderNum() {
        return iorH2C3OrderNum;
    }

    public void setIorH2C3OrderNum(int iorH2C3OrderNum) {
        this.iorH2C3OrderNum = iorH2C3OrderNum;
    }

    public double getIorH2C3MoneyNum() {
        return iorH2C3MoneyNum;
    }

    public void setIorH2C3MoneyNum(double iorH2C3MoneyNum) {
        this.iorH2C3MoneyNum = iorH2C3MoneyNum;
    }

    public int getIorH2C4OrderNum() {
        return iorH2C4OrderNum;
    }

    public void setIorH2C4OrderNum(int iorH2C4OrderNum) {
        this.iorH2C4OrderNum = iorH2C4OrderNum;
    }

    public double getIorH2C4MoneyNum() {
        return iorH2C4MoneyNum;
    }

    public void setIorH2C4MoneyNum(double iorH2C4MoneyNum) {
        this.iorH2C4MoneyNum = iorH2C4MoneyNum;
    }

    public int getIorH3C4OrderNum() {
        return iorH3C4OrderNum;
    }

    public void setIorH3C4OrderNum(int iorH3C4OrderNum) {
        this.iorH3C4OrderNum = iorH3C4OrderNum;
    }

    public double getIorH3C4MoneyNum() {
        return iorH3C4MoneyNum;
    }

    public void setIorH3C4MoneyNum(double iorH3C4MoneyNum) {
        this.iorH3C4MoneyNum = iorH3C4MoneyNum;
    }

    /**
     * Count for the 其它 entry. It is kept apart from every named score pair; nothing adds the named
     * pairs into it.
     */
    public int getIorOtherOrderNum() {
        return iorOtherOrderNum;
    }

    public void setIorOtherOrderNum(int iorOtherOrderNum) {
        this.iorOtherOrderNum = iorOtherOrderNum;
    }

    /**
     * Amount for the 其它 entry. It defaults to 0.0 like the rest.
     */
    public double getIorOtherMoneyNum() {
        return iorOtherMoneyNum;
    }

    public void setIorOtherMoneyNum(double iorOtherMoneyNum) {
        this.iorOtherMoneyNum = iorOtherMoneyNum;
    }

    /**
     * Count for the first draw-score pair. It is independent of the draw outcome count returned by
     * getIorNOrderNum.
     */
    public int getIorH0C0OrderNum() {
        return iorH0C0OrderNum;
    }

    public void setIorH0C0OrderNum(int iorH0C0OrderNum) {
        this.iorH0C0OrderNum = iorH0C0OrderNum;
    }

    public double getIorH0C0MoneyNum() {
        return iorH0C0MoneyNum;
    }

    public void setIorH0C0MoneyNum(double iorH0C0MoneyNum) {
        this.iorH0C0MoneyNum = iorH0C0MoneyNum;
    }

    public int getIorH1C1OrderNum() {
        return iorH1C1OrderNum;
    }

    public void setIorH1C1OrderNum(int iorH1C1OrderNum) {
        this.iorH1C1OrderNum = iorH1C1OrderNum;
    }

    public double getIorH1C1MoneyNum() {
        return iorH1C1MoneyNum;
    }

    public void setIorH1C1MoneyNum(double iorH1C1MoneyNum) {
        this.iorH1C1MoneyNum = iorH1C1MoneyNum;
    }

    public int getIorH2C2OrderNum() {
        return iorH2C2OrderNum;
    }

    public void setIorH2C2OrderNum(int iorH2C2OrderNum) {
        this.iorH2C2OrderNum = iorH2C2OrderNum;
    }

    public double getIorH2C2MoneyNum() {
        return iorH2C2MoneyNum;
    }

    public void setIorH2C2MoneyNum(double iorH2C2MoneyNum) {
        this.iorH2C2MoneyNum = iorH2C2MoneyNum;
    }

    public int getIorH3C3OrderNum() {
        return iorH3C3OrderNum;
    }

    public void setIorH3C3OrderNum(int iorH3C3OrderNum) {
        this.iorH3C3OrderNum = iorH3C3OrderNum;
    }

    /**
     * Another MoneyNUm getter. Its property name follows this exact spelling.
     */
    public double getIorH3C3MoneyNUm() {
        return iorH3C3MoneyNUm;
    }

    /**
     * Setter with the MoneyNUm spelling that pairs with the getter above.
     */
    public void setIorH3C3MoneyNUm(double iorH3C3MoneyNUm) {
        this.iorH3C3MoneyNUm = iorH3C3MoneyNUm;
    }

    public int getIorH4C4OrderNum() {
        return iorH4C4OrderNum;
    }

    public void setIorH4C4OrderNum(int iorH4C4OrderNum) {
        this.iorH4C4OrderNum = iorH4C4OrderNum;
    }

    public double getIorH4C4MoneyNum() {
        return iorH4C4MoneyNum;
    }

    public void setIorH4C4MoneyNum(double iorH4C4MoneyNum) {
        this.iorH4C4MoneyNum = iorH4C4MoneyNum;
    }

    public int getIorT01OrderNum() {
        return iorT01OrderNum;
    }

    public void setIorT01OrderNum(int iorT01OrderNum) {
        this.iorT01OrderNum = iorT01OrderNum;
    }

    public double getIorT01MoneyNum() {
        return iorT01MoneyNum;
    }

    public void setIorT01MoneyNum(double iorT01MoneyNum) {
        this.iorT01MoneyNum = iorT01MoneyNum;
    }

    public int getIorT23OrderNum() {
        return iorT23OrderNum;
    }

    public void setIorT23OrderNum(int iorT23OrderNum) {
        this.iorT23OrderNum = iorT23OrderNum;
    }

    public double getIorT23MoneyNum() {
        return iorT23MoneyNum;
    }

    public void setIorT23MoneyNum(double iorT23MoneyNum) {
        this.iorT23MoneyNum = iorT23MoneyNum;
    }

    public int getIorT46OrderNum() {
        return iorT46OrderNum;
    }

    public void setIorT46OrderNum(int iorT46OrderNum) {
        this.iorT46OrderNum = iorT46OrderNum;
    }

    public double getIorT46MoneyNum() {
        return iorT46MoneyNum;
    }

    public void setIorT46MoneyNum(double iorT46MoneyNum) {
        this.iorT46MoneyNum = iorT46MoneyNum;
    }

    /**
     * Count for the last pair of the interval group. It is stored like the three ranged pairs
     * before it.
     */
    public int getIorOVEROrderNum() {
        return iorOVEROrderNum;
    }

    public void setIorOVEROrderNum(int iorOVEROrderNum) {
        this.iorOVEROrderNum = iorOVEROrderNum;
    }

    public double getIorOVERMoneyNum() {
        return iorOVERMoneyNum;
    }

    public void setIorOVERMoneyNum(double iorOVERMoneyNum) {
        this.iorOVERMoneyNum = iorOVERMoneyNum;
    }

    /**
     * Getter keeps the OrderNUm spelling of its field. Name-based readers must use iorFHHOrderNUm
     * as the property name.
     */
    public int getIorFHHOrderNUm() {
        return iorFHHOrderNUm;
    }

    /**
     * Setter with the OrderNUm spelling. It stores the int unchanged.
     */
    public void setIorFHHOrderNUm(int iorFHHOrderNUm) {
        this.iorFHHOrderNUm = iorFHHOrderNUm;
    }

    public double getIorFHHMoneyNum() {
        return iorFHHMoneyNum;
    }

    public void setIorFHHMoneyNum(double iorFHHMoneyNum) {
        this.iorFHHMoneyNum = iorFHHMoneyNum;
    }

    public int getIorFHNOrderNum() {
        return iorFHNOrderNum;
    }

    public void setIorFHNOrderNum(int iorFHNOrderNum) {
        this.iorFHNOrderNum = iorFHNOrderNum;
    }

    public double getIorFHNMoneyNum() {
        return iorFHNMoneyNum;
    }

    public void setIorFHNMoneyNum(double iorFHNMoneyNum) {
        this.iorFHNMoneyNum = iorFHNMoneyNum;
    }

    public int getIorFHCOrderNum() {
        return iorFHCOrderNum;
    }

    public void setIorFHCOrderNum(int iorFHCOrderNum) {
        this.iorFHCOrderNum = iorFHCOrderNum;
    }

    public double getIorFHCMoneyNum() {
        return iorFHCMoneyNum;
    }

    public void setIorFHCMoneyNum(double iorFHCMoneyNum) {
        this.iorFHCMoneyNum = iorFHCMoneyNum;
    }

    public int getIorFNHOrderNum() {
        return iorFNHOrderNum;
    }

    public void setIorFNHOrderNum(int iorFNHOrderNum) {
        this.iorFNHOrderNum = iorFNHOrderNum;
    }

    public double getIorFNHMoneyNum() {
        return iorFNHMoneyNum;
    }

    public void setIorFNHMoneyNum(double iorFNHMoneyNum) {
        this.iorFNHMoneyNum = iorFNHMoneyNum;
    }

    /**
     * Count for the fifth of the nine combinations. Each combination's count and amount are read
     * separately.
     */
    public int getIorFNNOrderNum() {
        return iorFNNOrderNum;
    }

    public void setIorFNNOrderNum(int iorFNNOrderNum) {
        this.iorFNNOrderNum = iorFNNOrderNum;
    }

    public double getIorFNNMoneyNum() {
        return iorFNNMoneyNum;
    }

    public void setIorFNNMoneyNum(double iorFNNMoneyNum) {
        this.iorFNNMoneyNum = iorFNNMoneyNum;
    }

    public int getIorFNCOrderNum() {
        return iorFNCOrderNum;
    }

    public void setIorFNCOrderNum(int iorFNCOrderNum) {
        this.iorFNCOrderNum = iorFNCOrderNum;
    }

    public double getIorFNCMoneyNum() {
        return iorFNCMoneyNum;
    }

    public void setIorFNCMoneyNum(double iorFNCMoneyNum) {
        this.iorFNCMoneyNum = iorFNCMoneyNum;
    }

    public int getIorFCHOrderNum() {
        return iorFCHOrderNum;
    }

    public void setIorFCHOrderNum(int iorFCHOrderNum) {
        this.iorFCHOrderNum = iorFCHOrderNum;
    }

    public double getIorFCHMoneyNum() {
        return iorFCHMoneyNum;
    }

    public void setIorFCHMoneyNum(double iorFCHMoneyNum) {
        this.iorFCHMoneyNum = iorFCHMoneyNum;
    }

    public int getIorFCNOrderNum() {
        return iorFCNOrderNum;
    }

    public void setIorFCNOrderNum(int iorFCNOrderNum) {
        this.iorFCNOrderNum = iorFCNOrderNum;
    }

    public double getIorFCNMoneyNum() {
        return iorFCNMoneyNum;
    }

    public void setIorFCNMoneyNum(double iorFCNMoneyNum) {
        this.iorFCNMoneyNum = iorFCNMoneyNum;
    }

    public int getIorFCCOrderNum() {
        return iorFCCOrderNum;
    }

    public void setIorFCCOrderNum(int iorFCCOrderNum) {
        this.iorFCCOrderNum = iorFCCOrderNum;
    }

    /**
     * Amount for the last of the nine combinations. This is the final number accessor before the
     * entity-reference accessors.
     */
    public double getIorFCCMoneyNum() {
        return iorFCCMoneyNum;
    }

    public void setIorFCCMoneyNum(double iorFCCMoneyNum) {
        this.iorFCCMoneyNum = iorFCCMoneyNum;
    }

    /**
     * Returns the stored reference itself, or null if never set. Changes made through the returned
     * object are seen by every holder of that object.
     */
    public FtPD getFt_ft_pd() {
        return ft_ft_pd;
    }

    /**
     * Keeps the given reference without copying it, so later changes to the passed object show
     * through this bean. Null is accepted and clears the field.
     */
    public void setFt_ft_pd(FtPD ft_ft_pd) {
        this.ft_ft_pd = ft_ft_pd;
    }

    public FtR getFt_ft_r() {
        return ft_ft_r;
    }

    public void setFt_ft_r(FtR ft_ft_r) {
        this.ft_ft_r = ft_ft_r;
    }

    public FtP3 getFt_ft_p3() {
        return ft_ft_p3;
    }

    public void setFt_ft_p3(FtP3 ft_ft_p3) {
        this.ft_ft_p3 = ft_ft_p3;
    }

    public FtRbRe getFt_rb_re() {
        return ft_rb_re;
    }

    public void setFt_rb_re(FtRbRe ft_rb_re) {
        this.ft_rb_re = ft_rb_re;
    }

    public FtF getFt_ft_f() {
        return ft_ft_f;
    }

    public void setFt_ft_f(FtF ft_ft_f) {
        this.ft_ft_f = ft_ft_f;
    }

    /**
     * Basketball reference accessor. Like the football ones, it returns null until set.
     */
    public BkRbRe getBk_rb_re() {
        return bk_rb_re;
    }

    public void setBk_rb_re(BkRbRe bk_rb_re) {
        this.bk_rb_re = bk_rb_re;
    }

    public BtAll getBk_all() {
        return bk_all;
    }

    public void setBk_all(BtAll bk_all) {
        this.bk_all = bk_all;
    }

    public BtFuAll getBk_fu_all() {
        return bk_fu_all;
    }

    public void setBk_fu_all(BtFuAll bk_fu_all) {
        this.bk_fu_all = bk_fu_all;
    }

    public BtFuP3 getBk_fu_p3() {
        return bk_fu_p3;
    }

    public void setBk_fu_p3(BtFuP3 bk_fu_p3) {
        this.bk_fu_p3 = bk_fu_p3;
    }

    /**
     * Returns the BtP3 reference held in bk_ft_p3. The getter name follows that field name, which
     * is what name-based mappers match on.
     */
    public BtP3 getBk_ft_p3() {
        return bk_ft_p3;
    }

    public void setBk_ft_p3(BtP3 bk_ft_p3) {
        this.bk_ft_p3 = bk_ft_p3;
    }

    public FtFuF getFt_fu_f() {
        return ft_fu_f;
    }

    public void setFt_fu_f(FtFuF ft_fu_f) {
        this.ft_fu_f = ft_fu_f;
    }

    /**
     * Returns the FtFuP3 reference. Setting it does not clear or replace ft_ft_p3, so both can be
     * non-null at once.
     */
    public FtFuP3 getFt_fu_p3() {
        return ft_fu_p3;
    }

    public void setFt_fu_p3(FtFuP3 ft_fu_p3) {
        this.ft_fu_p3 = ft_fu_p3;
    }

    public FtFuPd getFt_fu_pd() {
        return ft_fu_pd;
    }

    public void setFt_fu_pd(FtFuPd ft_fu_pd) {
        this.ft_fu_pd = ft_fu_pd;
    }

    public FtFuT getFt_fu_t() {
        return ft_fu_t;
    }

    public void setFt_fu_t(FtFuT ft_fu_t) {
        this.ft_fu_t = ft_fu_t;
    }

    public FtT getFt_ft_t() {
        return ft_ft_t;
    }

    public void setFt_ft_t(FtT ft_ft_t) {
        this.ft_ft_t = ft_ft_t;
    }

    /**
     * Returns the FtFuR reference. It is separate from ft_ft_r, and each can be set on its own.
     */
    public FtFuR getFt_fu_r() {
        return ft_fu_r;
    }

    public void setFt_fu_r(FtFuR ft_fu_r) {
        this.ft_fu_r = ft_fu_r;
    }

    /**
     * Returns the bet type as a plain int. The class maps no values to meanings, performs no
     * check, and defaults to 0.
     */
    public int getBetType() {
        return betType;
    }

    /**
     * Stores any int. Because betType and the entity references are independent fields, setting a
     * bet type does not select or clear any entity field, and callers must keep them consistent
     * themselves.
     */
    public void setBetType(int betType) {
        this.betType = betType;
    }
}
