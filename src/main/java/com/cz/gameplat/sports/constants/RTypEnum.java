/*
 * Bet category codes from 0 to 17, the same numbers as RTypeConstants, split across live and
 * pre-match football and basketball. Pairs such as RE/R and r, or PD and pd, differ only by case
 * and share display names.
 */
package com.cz.gameplat.sports.constants;

import java.util.Arrays;

/**
 * 注単种类 ，需与期刊投注去型区别
 */

public enum RTypEnum {

    /**************************滚球足球*********************/

    RE("滚球",0),//滚球
    R("独赢,让球,大小,单/双",1),//独赢,让球,大小,单/双
    PD("波胆",2),//波胆
    HPD("半场波胆",3),//半场波胆
    T("总入球",4),//总入球
    F("半全场",5),//半全场
    P3("综合过关",6),//综合过关

    /**************************足球*********************/

    r("独赢,让球,大小,单/双",7),//独赢,让球,大小,单/双
    pd("波胆",8),//波胆
    hpd("半场波胆",9),//半场波胆
    t("总入球",10),//总入球
    f("半全场",11),//半全场
    p3("综合过关",12),//综合过关
    fs("冠军",13),//冠军


    /**************************滚球篮球*********************/

    ALL("篮球单式",14),//篮球单式
    all("篮球单式",15),//篮球单式

    PR("篮球综合过关",16),//篮球综合过关

    /**************************篮球*********************/
    pr("篮球综合过关",17),//篮球综合过关
    ;


    private String name;
    private int val;

    /**
     * Linear scan over all constants; a code outside 0 to 17 makes Optional.get throw
     * NoSuchElementException.
     */
    public static String getNameByVal(int val){
        return Arrays.stream(RTypEnum.values()).filter(e ->e.getVal() == val).findFirst().get().getName();
    }

    /**
     * Names repeat, so the first declared match wins. For example, "波胆" returns 2 (PD), never 8
     * (pd), and "篮球单式" returns 14, never 15.
     */
    public static int getValByName(String name){
        return Arrays.stream(RTypEnum.values()).filter(e ->e.getName().equals(name)).findFirst().get().getVal();
    }


    RTypEnum(String name, int val){
        this.name=name;
        this.val=val;
    }
    public String getName() {
        return name;
    }

    public int getVal() {
        return val;
    }

}
