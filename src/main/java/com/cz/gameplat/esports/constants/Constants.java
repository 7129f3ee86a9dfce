/*
 * Shared string constants: a semicolon separator, a NONE marker shown when a K-th share is absent,
 * two switch values, and Chinese key labels.
 */
package com.cz.gameplat.esports.constants;

/**
 * 常量類
 */
public class Constants {

    public static final  String SEPARATOR = ";";

    //key对应的value组合为NONE时的表示（没有第K个占比，显示为NONE）
    public static final  String NONE = "NONE";

    //开关
    public static final  String ONE = "1";
    public static final  String TWO = "2";

    //key
    public static final  String XIAO = "小";
    public static final  String DA = "大";
    public static final  String JUN_WEI_HUO_DE = "均未获得";
    public static final  String YI_YANG_DUO = "一样多";

}
