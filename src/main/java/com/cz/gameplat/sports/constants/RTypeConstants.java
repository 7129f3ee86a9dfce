package com.cz.gameplat.sports.constants;

/**
 * 注単种类 ，需与期刊投注去型区别
 */

public class RTypeConstants {

    /**************************滚球足球*********************/

    public final static int RE = 0;//滚球
    /**
     * Uppercase names are the in-play codes and lowercase the non-in-play codes of the same bet
     * kind: R is 1 and r is 7. Keep these values in step with RTypEnum.
     */
    public final static int R  = 1;//独赢,让球,大小,单/双
    public final static int PD = 2;//波胆
    public final static int HPD= 3;//半场波胆
    public final static int T  = 4;//总入球
    public final static int F  = 5;//半全场
    public final static int P3 = 6;//综合过关

    /**************************足球*********************/

    public final static int r = 7;//独赢,让球,大小,单/双
    public final static int pd= 8;//波胆
    public final static int hpd = 9;//半场波胆
    public final static int t= 10;//总入球
    public final static int f= 11;//半全场
    public final static int p3 =12;//综合过关
    public final static int fs= 13;//冠军

    /**************************滚球篮球*********************/

    public final static int ALL = 14;//篮球单式
    public final static int all= 15;//篮球单式
    public final static int PR = 16;//篮球综合过关

    /**************************篮球*********************/

    public final static int pr = 17;//篮球综合过关

}
