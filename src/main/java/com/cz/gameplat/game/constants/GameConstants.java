/*
 * Holds string constants for bet content: separators handed to String.split and single-character
 * labels.
 */
package com.cz.gameplat.game.constants;

public class GameConstants {

    //下注分隔符
    public final static String BET_SEPARATOR=",";
    //位注分隔符
    public final static String WEI_ZHU_SEPARATOR="\\|";
    /**
     * The pipe separator above is escaped because split takes a regex, whereas "&" has no regex
     * meaning and stays plain.
     */
    public final static String DAN_TUO_SEPARATOR="&";
    public final static String  DA = "大";
    public final static String XIAO = "小";
    public final static String HE = "和";
    public final static String DAN = "单";
    public final static String SHUANG = "双";
    public final static String SHANG = "上";
    public final static String ZHONG = "中";
    public final static String XIA = "下";
    public final static String JI = "奇";
    public final static String OU = "偶";
}
