/*
 * Shared sports constants: numeric codes for sport and market type, selection codes, cookie and
 * category strings, and the numbers 0 and 1 with the strings "true" and "false".
 */
package com.cz.gameplat.sports.constants;

/**
 * 体育常量
 */
public class SportConstants {

    /**
     * The 18 type codes cover 1 to 18 with each number used once. The basketball (BK) codes are 1
     * to 5 and the football (FT) codes are 6 to 18.
     */
    public static final int TYPE_BK_FT_ALL = 1;
    public static final int TYPE_BK_FU_ALL = 3;
    public static final int TYPE_FT_FT_T = 11;
    public static final int TYPE_FT_FT_F = 6;
    public static final int TYPE_FT_FT_R = 10;
    public static final int TYPE_FT_RB_RE = 18;
    public static final int TYPE_FT_FT_PD = 9;
    public static final int TYPE_FT_FT_HPD  = 7 ;
    public static final int TYPE_FT_FU_R = 16;
    public static final int TYPE_FT_FU_PD = 15;
    public static final int TYPE_FT_FU_HPD =13;
    public static final int TYPE_FT_FU_T = 17;
    public static final int TYPE_FT_FU_F = 12;
    public static final int TYPE_FT_FT_P3 = 8;
    public static final int TYPE_FT_FU_P3 = 14;
    public static final int TYPE_BK_FT_P3 = 2;
    public static final int TYPE_BK_FU_P3 = 4;
    public static final int TYPE_BK_RB_RE = 5;

    /**
     * Only the codes 1 and 3 are defined; no constant here uses 2.
     */
    public static final int SELECTION_ALL = 1;
    public static final int SELECTION_DJ = 3;


    /**
     * Prefix for match-result cookie names; the remaining constants name groupings such as not_p3,
     * p3, bk and ft.
     */
    public static final String COOKIE_MATCH_RESULT_PRE = "match_result_";
    public static final String NOT_P3 = "not_p3";
    public static final String P3 = "p3";
    public static final String BK = "bk";
    public static final String FT = "ft";

    public static final int ZERO = 0;


    public static final int ONE = 1;
    /**
     * These match Boolean.toString output, so "true".equals(String.valueOf(true)) holds.
     */
    public static final String TRUE ="true";
    public static final String FALSE ="false";
}
