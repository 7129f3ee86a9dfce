/*
 * Defines a fixed catalogue of betting selections. Each constant pairs a numeric market code with
 * Chinese and English market names, a selection key and a display name for that selection. Most
 * codes are shared by several constants, one per selection, so the code alone names a market and
 * the code plus the key names a selection. getByCode scans the constants in declaration order and
 * returns the first one whose code matches. getTypeByName resolves a constant from its exact
 * identifier, and both lookups return null when nothing matches. Every field has a setter, and
 * since each constant is one shared instance, a change shows up in all later reads and lookups.
 */
package com.cz.gameplat.live.core.constants;

import java.util.stream.Stream;

/**
 * Identifiers are an underscore, the code, then a suffix, but the suffix does not always equal the
 * key. _401_H has key o, _225_2 has key 44 and _426_h2_ has key h2+. Code that needs the selection
 * should therefore call getKey rather than parse name().
 */
public enum SportBetType {


    /**
     * Declaration order is part of the behaviour. getByCode(1) returns _1_h because it comes
     * before _1_a, and moving constants changes which one a code lookup yields as well as every
     * ordinal after the move. Keys only mean something together with their code: h is the home
     * side here, the odd side under code 2 and the over side under code 3.
     */
    _1_h(1, "让球", "Handicap","h","主队"),
    _1_a(1, "让球", "Handicap","a","客队"),
    _2_h(2, "单双盘", "Odd/Even","h","单"),
    _2_a(2, "单双盘", "Odd/Even","a","双"),
    _3_h(3, "大小盘", "Over/Under","h","大"),
    _3_a(3, "大小盘", "Over/Under","a","小"),
    /**
     * Code 4 has only this constant, so getByCode(4) always returns it. Unlike most single-entry
     * markets in this table, its key is 0:0 rather than 0.
     */
    _4_0(4, "全场正确比分,波胆", "Correct Score","0:0","0比0"),
    /**
     * Code 5 uses the keys 1, x and 2 with a lowercase x. Codes 122, 458 and 459 write their draw
     * key as uppercase X, and String.equals would not treat the two as equal.
     */
    _5_1(5, "全场,标准盘", "FT.1X2","1","主队"),
    _5_x(5, "全场,标准盘", "FT.1X2","x","平手"),
    _5_2(5, "全场,标准盘", "FT.1X2","2","客队"),
    /**
     * The key 0-1 uses a hyphen and is the only selection listed for code 6, so getByCode(6)
     * returns this entry.
     */
    _6_0(6, "总进球", "Total Goal","0-1","0-1球"),
    _7_h(7, "上半场让球", "1st Handicap","h","主队"),
    _7_a(7, "上半场让球", "1st Handicap","a","客队"),
    _8_h(8, "上半场大小盘", "1st Over/Under","h","大"),
    _8_a(8, "上半场大小盘", "1st Over/Under","a","小"),
    /**
     * Code 10 is listed with the single key 0, but its keyName is home team rather than the 0 that
     * most single-entry markets carry.
     */
    _10_0(10, "获胜冠军", "Outright","0","主队"),
    _11_0(11, "总角球", "Total Corners","0","0"),
    _12_h(12, "上半场,单双盘", "1st Odds/Even","h","单"),
    _12_a(12, "上半场,单双盘", "1st Odds/Even","a","双"),
    /**
     * Code 13 keys are two letters: H or A for the side, then Y or N. For example, HN has the
     * display name saying the home team did not concede, and AY says the away team conceded.
     */
    _13_HY(13, "零失球", "Clean Sheet","HY","主队有失球"),
    _13_HN(13, "零失球", "Clean Sheet","HN","主队没失球"),
    _13_AY(13, "零失球", "Clean Sheet","AY","客队有失球"),
    _13_AN(13, "零失球", "Clean Sheet","AN","客队没失球"),
    /**
     * Code 14 keys are side and order joined by a colon: 1 is home, 2 is away, and after the colon
     * 1 is first goal and 2 is last goal. So 2:1 reads away team scores first, and 0:0 stands for
     * no goal at all. Code 127 writes the same pairs without the colon, e.g. 21.
     */
    _14_1_1(14, "最先进球 /最后进球", "First Goal/Last Goal","1:1","主队最先进球"),
    _14_1_2(14, "最先进球 /最后进球", "First Goal/Last Goal","1:2","主队最后进球"),
    _14_2_1(14, "最先进球 /最后进球", "First Goal/Last Goal","2:1","客队最先进球"),
    _14_2_2(14, "最先进球 /最后进球", "First Goal/Last Goal","2:2","客队最后进球"),
    _14_0_0(14, "最先进球 /最后进球", "First Goal/Last Goal","0:0","没有任何进球"),
    _15_1(15, "上半场标准盘", "1st 1X2","1","主队"),
    _15_x(15, "上半场标准盘", "1st 1X2","x","平手"),
    _15_2(15, "上半场标准盘", "1st 1X2","2","客队"),
    /**
     * Code 16 keys are two digits: the first is the half-time result and the second the full-time
     * result, with 0 draw, 1 home win and 2 away win. For example, 21 reads half-time away win and
     * full-time home win, and the nine entries cover all three-by-three pairs.
     */
    _16_00(16, "半场/全场", "HT/FT","00","半场平手/全场平手"),
    _16_01(16, "半场/全场", "HT/FT","01","半场平手/全场主队赢"),
    _16_02(16, "半场/全场", "HT/FT","02","半场平手/全场客队赢"),
    _16_10(16, "半场/全场", "HT/FT","10","半场主队赢/全场平手"),
    _16_11(16, "半场/全场", "HT/FT","11","半场主队赢/全场主队赢"),
    _16_12(16, "半场/全场", "HT/FT","12","半场主队赢/全场客队赢"),
    _16_20(16, "半场/全场", "HT/FT","20","半场客队赢/全场平手"),
    _16_21(16, "半场/全场", "HT/FT","21","半场客队赢/全场主队赢"),
    _16_22(16, "半场/全场", "HT/FT","22","半场客队赢/全场客队赢"),
    _17_h(17, "下半场让球", "2nd HDP","h","主队"),
    _17_a(17, "下半场让球", "2nd HDP","a","客队"),
    _18_h(18, "下半场大小盘", "2nd Over/Under","h","大"),
    _18_a(18, "下半场大小盘", "2nd Over/Under","a","小"),
    /**
     * Codes 20 and 21 offer only h and a with no draw entry, unlike the three-way codes 5 and 15.
     */
    _20_h(20, "独赢", "Money Line","h","主队"),
    _20_a(20, "独赢", "Money Line","a","客队"),
    _21_h(21, "上半场独赢", "1st Money Line","h","主队"),
    _21_a(21, "上半场独赢", "1st Money Line","a","客队"),
    /**
     * Here x is the no-goal outcome rather than a draw, so the meaning of x also depends on the
     * code.
     */
    _22_1(22, "得下一分", "Next Goal","1","主队"),
    _22_x(22, "得下一分", "Next Goal","x","没有任何进球"),
    _22_2(22, "得下一分", "Next Goal","2","客队"),
    _23_0(23, "下一角球", "Next Corner","0","0"),
    /**
     * Code 24 keys combine two of 1, x and 2: 1x is home or draw, 12 is home or away and 2x is
     * away or draw. Codes 151, 410 and 1224 reuse these keys but list 1x, 2x, 12 in a different
     * order, while code 186 spells the same idea as HD, HA and DA.
     */
    _24_1x(24, "双重机会", "Double Chance","1x","主队赢/平手"),
    _24_12(24, "双重机会", "Double Chance","12","主队赢/客队赢"),
    _24_2x(24, "双重机会", "Double Chance","2x","客队赢/平手"),
    _25_h(25, "获胜球队", "Draw No Bet","h","主队"),
    _25_a(25, "获胜球队", "Draw No Bet","a","客队"),
    /**
     * Code 26 uses single letters o, n and b for one side scoring, neither scoring and both
     * scoring. Declaration order makes getByCode(26) return _26_o.
     */
    _26_o(26, "双方/一方/两者皆不得分", "Both/One/Neither team to score","o","一方得分"),
    _26_n(26, "双方/一方/两者皆不得分", "Both/One/Neither team to score","n","都没得分"),
    _26_b(26, "双方/一方/两者皆不得分", "Both/One/Neither team to score","b","双方都得分"),
    _27_h(27, "零失球的胜方", "To win to nilTo win to nil","h","主队"),
    _27_a(27, "零失球的胜方", "To win to nilTo win to nil","a","客队"),
    _28_1(28, "三项让分投注", "3-way handicap","1","主队"),
    _28_x(28, "三项让分投注", "3-way handicap","x","平手"),
    _28_2(28, "三项让分投注", "3-way handicap","2","客队"),
    /**
     * Code 29 has a single entry with key and keyName 0, so a code lookup still finds the market
     * although no per-selection entries exist; the same pattern repeats for many codes below.
     */
    _29_0(29, "串开", "Combo Parlay","0","0"),
    _30_0(30, "上半场正确得分,波胆", "1st Crrect Score","0","0"),
    /**
     * The number-game codes 81 to 86 reuse h and a. Under 81, 82 and 85, h is over and a is under;
     * under 83, 84 and 86, h is odd and a is even.
     */
    _81_h(81, "第一球大/小", "1st ball O/U(Number Game)","h","大"),
    _81_a(81, "第一球大/小", "1st ball O/U(Number Game)","a","小"),
    _82_h(82, "最后一球大/小", "Last ball O/U(Number Game)","h","大"),
    _82_a(82, "最后一球大/小", "Last ball O/U(Number Game)","a","小"),
    _83_h(83, "第一球单/双", "1st ball O/E(Number Game)","h","单"),
    _83_a(83, "第一球单/双", "1st ball O/E(Number Game)","a","双"),
    _84_h(84, "最后一球单/双", "Last ball O/E(Number Game)","h","单"),
    _84_a(84, "最后一球单/双", "Last ball O/E(Number Game)","a","双"),
    _85_h(85, "大/小", "O/U(Number Game)","h","大"),
    _85_a(85, "大/小", "O/U(Number Game)","a","小"),
    _86_h(86, "单/双", "O/E(Number Game)","h","单"),
    _86_a(86, "单/双", "O/E(Number Game)","a","双"),
    /**
     * Codes 87 and 88 also use h and a, but for high or low and for the second or third ball,
     * which again shows that h is not a fixed side.
     */
    _87_h(87, "下一个高/低", "Next High/Low","h","高"),
    _87_a(87, "下一个高/低", "Next High/Low","a","低"),
    _88_h(88, "斗士", "Warrior","h","第二球"),
    _88_a(88, "斗士", "Warrior","a","第三球"),
    /**
     * _89_0 is declared before the combination entries, so getByCode(89) returns it. The
     * combination keys pair two digits with a colon: the first is 1 over or 2 under, the second 1
     * odd or 2 even. For example, 2:1 reads under and odd.
     */
    _89_0(89, "下一球组合", "Next Combo","0","0"),
    _89_1_1(89, "下一球组合", "Next Combo","1:1","大,单"),
    _89_1_2(89, "下一球组合", "Next Combo","1:2","大,双"),
    _89_2_1(89, "下一球组合", "Next Combo","2:1","小,单"),
    _89_2_2(89, "下一球组合", "Next Combo","2:2","小,双"),
    /**
     * Code 90 has 104 constants: this key 0 entry plus five numbered groups covering the numbers 1
     * to 75. Since _90_0 is declared first, getByCode(90) returns it and never one of the group
     * entries.
     */
    _90_0(90, "数盘", "Number wheel","0","0"),
    /**
     * Group 1 splits 1 to 75 into fifteen blocks of five, so key 1-k covers (k-1)*5+1 to k*5. For
     * example, 1-7 gives 31 to 35, and 1-15 gives 71 to 75.
     */
    _90_1_1(90, "数盘", "Number wheel","1-1","1~5"),
    _90_1_2(90, "数盘", "Number wheel","1-2","6~10"),
    _90_1_3(90, "数盘", "Number wheel","1-3","11~15"),
    _90_1_4(90, "数盘", "Number wheel","1-4","16~20"),
    _90_1_5(90, "数盘", "Number wheel","1-5","21~25"),
    _90_1_6(90, "数盘", "Number wheel","1-6","26~30"),
    _90_1_7(90, "数盘", "Number wheel","1-7","31~35"),
    _90_1_8(90, "数盘", "Number wheel","1-8","36~40"),
    _90_1_9(90, "数盘", "Number wheel","1-9","41~45"),
    _90_1_10(90, "数盘", "Number wheel","1-10","46~50"),
    _90_1_11(90, "数盘", "Number wheel","1-11","51~55"),
    _90_1_12(90, "数盘", "Number wheel","1-12","56~60"),
    _90_1_13(90, "数盘", "Number wheel","1-13","61~65"),
    _90_1_14(90, "数盘", "Number wheel","1-14","66~70"),
    _90_1_15(90, "数盘", "Number wheel","1-15","71~75"),
    /**
     * Group 2 uses five blocks of fifteen, so key 2-k covers (k-1)*15+1 to k*15. For example, 2-3
     * gives 31 to 45.
     */
    _90_2_1(90, "数盘", "Number wheel","2-1","1~15"),
    _90_2_2(90, "数盘", "Number wheel","2-2","16~30"),
    _90_2_3(90, "数盘", "Number wheel","2-3","31~45"),
    _90_2_4(90, "数盘", "Number wheel","2-4","46~60"),
    _90_2_5(90, "数盘", "Number wheel","2-5","61~75"),
    /**
     * Group 3 uses three blocks of twenty-five, so 3-2 covers 26 to 50.
     */
    _90_3_1(90, "数盘", "Number wheel","3-1","1~25"),
    _90_3_2(90, "数盘", "Number wheel","3-2","26~50"),
    _90_3_3(90, "数盘", "Number wheel","3-3","51~75"),
    /**
     * Group 4 collects numbers with the same remainder mod 5, so key 4-k lists k, k+5, and so on
     * up to 70+k. 4-2 runs 2, 7 … 72, and 4-5 holds the multiples of five up to 75.
     */
    _90_4_1(90, "数盘", "Number wheel","4-1","1,6,11,16,21,26,31,36,41,46,51,56,61,66,71"),
    _90_4_2(90, "数盘", "Number wheel","4-2","2,7,12,17,22,27,32,37,42,47,52,57,62,67,72"),
    _90_4_3(90, "数盘", "Number wheel","4-3","3,8,13,18,23,28,33,38,43,48,53,58,63,68,73"),
    _90_4_4(90, "数盘", "Number wheel","4-4","4,9,14,19,24,29,34,39,44,49,54,59,64,69,74"),
    _90_4_5(90, "数盘", "Number wheel","4-5","5,10,15,20,25,30,35,40,45,50,55,60,65,70,75"),
    /**
     * Group 5 is one number per key: 5-k has keyName k for k from 1 to 75, making 75 constants in
     * this group.
     */
    _90_5_1(90, "数盘", "Number wheel","5-1","1"),
    _90_5_2(90, "数盘", "Number wheel","5-2","2"),
    _90_5_3(90, "数盘", "Number wheel","5-3","3"),
    _90_5_4(90, "数盘", "Number wheel","5-4","4"),
    _90_5_5(90, "数盘", "Number wheel","5-5","5"),
    _90_5_6(90, "数盘", "Number wheel","5-6","6"),
    _90_5_7(90, "数盘", "Number wheel","5-7","7"),
    _90_5_8(90, "数盘", "Number wheel","5-8","8"),
    _90_5_9(90, "数盘", "Number wheel","5-9","9"),
    _90_5_10(90, "数盘", "Number wheel","5-10","10"),
    _90_5_11(90, "数盘", "Number wheel","5-11","11"),
    _90_5_12(90, "数盘", "Number wheel","5-12","12"),
    _90_5_13(90, "数盘", "Number wheel","5-13","13"),
    _90_5_14(90, "数盘", "Number wheel","5-14","14"),
    _90_5_15(90, "数盘", "Number wheel","5-15","15"),
    _90_5_16(90, "数盘", "Number wheel","5-16","16"),
    _90_5_17(90, "数盘", "Number wheel","5-17","17"),
    _90_5_18(90, "数盘", "Number wheel","5-18","18"),
    _90_5_19(90, "数盘", "Number wheel","5-19","19"),
    _90_5_20(90, "数盘", "Number wheel","5-20","20"),
    _90_5_21(90, "数盘", "Number wheel","5-21","21"),
    _90_5_22(90, "数盘", "Number wheel","5-22","22"),
    _90_5_23(90, "数盘", "Number wheel","5-23","23"),
    _90_5_24(90, "数盘", "Number wheel","5-24","24"),
    _90_5_25(90, "数盘", "Number wheel","5-25","25"),
    _90_5_26(90, "数盘", "Number wheel","5-26","26"),
    _90_5_27(90, "数盘", "Number wheel","5-27","27"),
    _90_5_28(90, "数盘", "Number wheel","5-28","28"),
    _90_5_29(90, "数盘", "Number wheel","5-29","29"),
    _90_5_30(90, "数盘", "Number wheel","5-30","30"),
    _90_5_31(90, "数盘", "Number wheel","5-31","31"),
    _90_5_32(90, "数盘", "Number wheel","5-32","32"),
    _90_5_33(90, "数盘", "Number wheel","5-33","33"),
    _90_5_34(90, "数盘", "Number wheel","5-34","34"),
    _90_5_35(90, "数盘", "Number wheel","5-35","35"),
    _90_5_36(90, "数盘", "Number wheel","5-36","36"),
    _90_5_37(90, "数盘", "Number wheel","5-37","37"),
    _90_5_38(90, "数盘", "Number wheel","5-38","38"),
    _90_5_39(90, "数盘", "Number wheel","5-39","39"),
    _90_5_40(90, "数盘", "Number wheel","5-40","40"),
    _90_5_41(90, "数盘", "Number wheel","5-41","41"),
    _90_5_42(90, "数盘", "Number wheel","5-42","42"),
    _90_5_43(90, "数盘", "Number wheel","5-43","43"),
    _90_5_44(90, "数盘", "Number wheel","5-44","44"),
    _90_5_45(90, "数盘", "Number wheel","5-45","45"),
    _90_5_46(90, "数盘", "Number wheel","5-46","46"),
    _90_5_47(90, "数盘", "Number wheel","5-47","47"),
    _90_5_48(90, "数盘", "Number wheel","5-48","48"),
    _90_5_49(90, "数盘", "Number wheel","5-49","49"),
    _90_5_50(90, "数盘", "Number wheel","5-50","50"),
    _90_5_51(90, "数盘", "Number wheel","5-51","51"),
    _90_5_52(90, "数盘", "Number wheel","5-52","52"),
    _90_5_53(90, "数盘", "Number wheel","5-53","53"),
    _90_5_54(90, "数盘", "Number wheel","5-54","54"),
    _90_5_55(90, "数盘", "Number wheel","5-55","55"),
    _90_5_56(90, "数盘", "Number wheel","5-56","56"),
    _90_5_57(90, "数盘", "Number wheel","5-57","57"),
    _90_5_58(90, "数盘", "Number wheel","5-58","58"),
    _90_5_59(90, "数盘", "Number wheel","5-59","59"),
    _90_5_60(90, "数盘", "Number wheel","5-60","60"),
    _90_5_61(90, "数盘", "Number wheel","5-61","61"),
    _90_5_62(90, "数盘", "Number wheel","5-62","62"),
    _90_5_63(90, "数盘", "Number wheel","5-63","63"),
    _90_5_64(90, "数盘", "Number wheel","5-64","64"),
    _90_5_65(90, "数盘", "Number wheel","5-65","65"),
    _90_5_66(90, "数盘", "Number wheel","5-66","66"),
    _90_5_67(90, "数盘", "Number wheel","5-67","67"),
    _90_5_68(90, "数盘", "Number wheel","5-68","68"),
    _90_5_69(90, "数盘", "Number wheel","5-69","69"),
    _90_5_70(90, "数盘", "Number wheel","5-70","70"),
    _90_5_71(90, "数盘", "Number wheel","5-71","71"),
    _90_5_72(90, "数盘", "Number wheel","5-72","72"),
    _90_5_73(90, "数盘", "Number wheel","5-73","73"),
    _90_5_74(90, "数盘", "Number wheel","5-74","74"),
    _90_5_75(90, "数盘", "Number wheel","5-75","75"),
    /**
     * Code 121 writes its keys in lowercase (x and a) while code 122 uses H and X. Matching the
     * draw key therefore needs the exact case per code.
     */
    _121_x(121, "主队不获胜", "Home No Bet","x","平手"),
    _121_a(121, "主队不获胜", "Home No Bet","a","客队"),
    _122_H(122, "客队不获胜", "Away No Bet","H","主队"),
    _122_X(122, "客队不获胜", "Away No Bet","X","平手"),
    /**
     * Under code 123, h is the draw and a is not a draw, so neither key refers to a team here.
     */
    _123_h(123, "平手/非平手", "Draw/No Draw","h","平手"),
    _123_a(123, "平手/非平手", "Draw/No Draw","a","不是平手"),
    _124_1(124, "全场1X2让分盘", "FT.1X2 HDP","1","主队"),
    _124_x(124, "全场1X2让分盘", "FT.1X2 HDP","x","平手"),
    _124_2(124, "全场1X2让分盘", "FT.1X2 HDP","2","客队"),
    _125_1(125, "上半场1X2让分盘", "1st 1X2 HDP","1","主队"),
    _125_x(125, "上半场1X2让分盘", "1st 1X2 HDP","x","平手"),
    _125_2(125, "上半场1X2让分盘", "1st 1X2 HDP","2","客队"),
    _126_0(126, "上半场总进球", "1H Total Goal","0","客0"),
    /**
     * Code 127 keys use the same side and order digits as code 14 but without a colon. For
     * example, 12 reads home scores last, and 00 reads no goal.
     */
    _127_11(127, "上半场最先进球/最后进球", "1H 1H First Goal/Last Goal","11","主队最先进球"),
    _127_12(127, "上半场最先进球/最后进球", "1H 1H First Goal/Last Goal","12","主队最后进球"),
    _127_21(127, "上半场最先进球/最后进球", "1H 1H First Goal/Last Goal","21","客队最先进球"),
    _127_22(127, "上半场最先进球/最后进球", "1H 1H First Goal/Last Goal","22","客队最后进球"),
    _127_00(127, "上半场最先进球/最后进球", "1H 1H First Goal/Last Goal","00","没有任何进球"),
    /**
     * Code 128 keys give half-time parity then full-time parity, with o odd and e even. For
     * example, eo reads even at half-time and odd at full-time.
     */
    _128_oo(128, "半场/全场 单/双", "HT/FT Odd/Even","oo","半场单,全场单"),
    _128_oe(128, "半场/全场 单/双", "HT/FT Odd/Even","oe","半场单,全场双"),
    _128_eo(128, "半场/全场 单/双", "HT/FT Odd/Even","eo","半场双,全场单"),
    _128_ee(128, "半场/全场 单/双", "HT/FT Odd/Even","ee","半场双,全场双"),
    /**
     * Several markets appear twice under different codes with identical names, keys and display
     * names: 133/438, 134/439, 140/442, 141/443, 142/444, 146/433, 147/436, 148/437, 149/440,
     * 150/441, 151/410 and 152/416. Only the code and the identifier tell each pair apart.
     */
    _133_y(133, "主队胜出上下半场", "Home To Win Both","y","是"),
    _133_n(133, "主队胜出上下半场", "Home To Win Both","n","否"),
    _438_y(438, "主队胜出上下半场", "Home To Win Both","y","是"),
    _438_n(438, "主队胜出上下半场", "Home To Win Both","n","否"),
    _134_y(134, "客队胜出上下半场", "Away To Win Both","y","是"),
    _134_n(134, "客队胜出上下半场", "Away To Win Both","n","否"),
    _439_y(439, "客队胜出上下半场", "Away To Win Both","y","是"),
    _439_n(439, "客队胜出上下半场", "Away To Win Both","n","否"),
    _135_y(135, "点球决胜", "Penalty Shootout","y","是"),
    _135_n(135, "点球决胜", "Penalty Shootout","n","否"),
    /**
     * Codes 140 to 142 and their twins use the keys 1h, 2h and tie. Code 452 below has only 1H and
     * 2H in uppercase and no tie entry.
     */
    _140_1h(140, "进球最多的半场", "Highest Scoring Half","1h","上半场"),
    _140_2h(140, "进球最多的半场", "Highest Scoring Half","2h","下半场"),
    _140_tie(140, "进球最多的半场", "Highest Scoring Half","tie","一样多"),
    _442_1h(442, "进球最多的半场", "Highest Scoring Half","1h","上半场"),
    _442_2h(442, "进球最多的半场", "Highest Scoring Half","2h","下半场"),
    _442_tie(442, "进球最多的半场", "Highest Scoring Half","tie","一样多"),
    _141_1h(141, "主队进球最多的半场", "Highest Scoring Half Home Team","1h","上半场"),
    _141_2h(141, "主队进球最多的半场", "Highest Scoring Half Home Team","2h","下半场"),
    _141_tie(141, "主队进球最多的半场", "Highest Scoring Half Home Team","tie","一样多"),
    _443_1h(443, "主队进球最多的半场", "Highest Scoring Half Home Team","1h","上半场"),
    _443_2h(443, "主队进球最多的半场", "Highest Scoring Half Home Team","2h","下半场"),
    _443_tie(443, "主队进球最多的半场", "Highest Scoring Half Home Team","tie","一样多"),
    _142_1h(142, "客队进球最多的半场", "Highest Scoring Half Away Team","1h","上半场"),
    _142_2h(142, "客队进球最多的半场", "Highest Scoring Half Away Team","2h","下半场"),
    _142_tie(142, "客队进球最多的半场", "Highest Scoring Half Away Team","tie","一样多"),
    _444_1h(444, "客队进球最多的半场", "Highest Scoring Half Away Team","1h","上半场"),
    _444_2h(444, "客队进球最多的半场", "Highest Scoring Half Away Team","2h","下半场"),
    _444_tie(444, "客队进球最多的半场", "Highest Scoring Half Away Team","tie","一样多"),
    /**
     * Codes 133 to 150 use lowercase y and n, while codes 173, 188, 189 and 210 to 215 use Y and N
     * for the same yes or no.
     */
    _145_y(145, "两队都进球", "Both Teams To Score","y","是"),
    _145_n(145, "两队都进球", "Both Teams To Score","n","否"),
    _146_y(146, "下半场两队都进球", "2nd half Both Teams To Score","y","是"),
    _146_n(146, "下半场两队都进球", "2nd half Both Teams To Score","n","否"),
    _433_y(433, "下半场两队都进球", "2nd half Both Teams To Score","y","是"),
    _433_n(433, "下半场两队都进球", "2nd half Both Teams To Score","n","否"),
    _147_y(147, "主队两个半场都进球", "Home To Score In Both Halves","y","是"),
    _147_n(147, "主队两个半场都进球", "Home To Score In Both Halves","n","否"),
    _436_y(436, "主队两个半场都进球", "Home To Score In Both Halves","y","是"),
    _436_n(436, "主队两个半场都进球", "Home To Score In Both Halves","n","否"),
    _148_y(148, "客队两个半场都进球", "Away To Score In Both Halves","y","是"),
    _148_n(148, "客队两个半场都进球", "Away To Score In Both Halves","n","否"),
    _437_y(437, "客队两个半场都进球", "Away To Score In Both Halves","y","是"),
    _437_n(437, "客队两个半场都进球", "Away To Score In Both Halves","n","否"),
    _149_y(149, "主队胜出其中一个半场", "Home To Win Either Half","y","是"),
    _149_n(149, "主队胜出其中一个半场", "Home To Win Either Half","n","否"),
    _440_y(440, "主队胜出其中一个半场", "Home To Win Either Half","y","是"),
    _440_n(440, "主队胜出其中一个半场", "Home To Win Either Half","n","否"),
    _150_y(150, "客队胜出其中一个半场", "Away To Win Either Half","y","是"),
    _150_n(150, "客队胜出其中一个半场", "Away To Win Either Half","n","否"),
    _441_y(441, "客队胜出其中一个半场", "Away To Win Either Half","y","是"),
    _441_n(441, "客队胜出其中一个半场", "Away To Win Either Half","n","否"),
    _151_1x(151, "上半场双重机会", "1st Half Double Chance","1x","主队或平局"),
    _151_2x(151, "上半场双重机会", "1st Half Double Chance","2x","客队或平局"),
    _151_12(151, "上半场双重机会", "1st Half Double Chance","12","主队或客队"),
    _410_1x(410, "上半场双重机会", "1st Half Double Chance","1x","主队或平局"),
    _410_2x(410, "上半场双重机会", "1st Half Double Chance","2x","客队或平局"),
    _410_12(410, "上半场双重机会", "1st Half Double Chance","12","主队或客队"),
    /**
     * Codes 152 and 416 each have just one key 0 entry, so both resolve by code to that entry.
     */
    _152_0(152, "上半场/全场得分", "Half Time/Full Time Correct Score","0","0"),
    _416_0(416, "上半场/全场得分", "Half Time/Full Time Correct Score","0","0"),

    /**
     * Codes from 1201 reuse market names already used by lower codes; Handicap appears under 1,
     * 1201, 2705 and 153. Names therefore cannot serve as a unique key, and lookups go by code.
     */
    _1201_h(1201, "让球", "Handicap","h","主队"),
    _1201_a(1201, "让球", "Handicap","a","客队"),
    _1203_h(1203, "大小盘2.5", "Over/Under 2.5 Goals","h","大"),
    _1203_a(1203, "大小盘2.5", "Over/Under 2.5 Goals","a","小"),
    _1204_0(1204, "波胆/正确得分", "Correct Score","0","0"),
    _1205_1(1205, "1X2", "1X2","1","主队"),
    _1205_x(1205, "1X2", "1X2","x","平手"),
    _1205_2(1205, "1X2", "1X2","2","客队"),
    _1206_0(1206, "总进球", "Total Goal","0","0"),
    /**
     * For code 1220, h and a have display names saying the home or away side wins, rather than the
     * bare team names used by code 20.
     */
    _1220_h(1220, "独赢", "Player Win","h","主队赢"),
    _1220_a(1220, "独赢", "Player Win","a","客队赢"),
    _1224_1x(1224, "双重机会", "Double Chance","1x","主队或平局"),
    _1224_2x(1224, "双重机会", "Double Chance","2x","客队或平局"),
    _1224_12(1224, "双重机会", "Double Chance","12","主队或客队"),
    _1231_0(1231, "独赢", "Win","0","0"),
    _1232_0(1232, "位置", "Place","0","0"),
    _1233_0(1233, "独赢/位置", "Win/Place","0","0"),
    /**
     * Code 1235 keys 1 to 4 mean the left player takes the game while the right player has 0, 15,
     * 30 or 40. Keys 5 to 8 mirror this, with the left player on 0, 15, 30 or 40 and the right
     * player taking the game. For example, key 6 has the left player on 15.
     */
    _1235_1(1235, "波胆", "Score Bet","1","左边球员拿下局数:右边球员得0分"),
    _1235_2(1235, "波胆", "Score Bet","2","左边球员拿下局数:右边球员得15分"),
    _1235_3(1235, "波胆", "Score Bet","3","左边球员拿下局数:右边球员得30分"),
    _1235_4(1235, "波胆", "Score Bet","4","左边球员拿下局数:右边球员得40分"),
    _1235_5(1235, "波胆", "Score Bet","5","左边球员得0分:右边球员拿下局数"),
    _1235_6(1235, "波胆", "Score Bet","6","左边球员得15分:右边球员拿下局数"),
    _1235_7(1235, "波胆", "Score Bet","7","左边球员得30分:右边球员拿下局数"),
    _1235_8(1235, "波胆", "Score Bet","8","左边球员得40分:右边球员拿下局数"),
    _1236_0(1236, "总得分", "Total Points","0","0"),
    /**
     * Codes 153 to 156 are declared after 1236, so declaration order is not numeric order.
     * getByCode still finds them because it scans every constant rather than stopping at a larger
     * code.
     */
    _153_h(153, "局数获胜者", "Game Handicap","h","主队"),
    _153_a(153, "局数获胜者", "Game Handicap","a","客队"),
    _154_h(154, "第x盘获胜者", "Set x Winner","h","主队"),
    _154_a(154, "第x盘获胜者", "Set x Winner","a","客队"),
    _155_h(155, "第x盘局数获胜者", "Set x Game Handicap","h","主队"),
    _155_a(155, "第x盘局数获胜者", "Set x Game Handicap","a","客队"),
    _156_h(156, "第x盘局数大小盘", "Set x Total Game O/U","h","大"),
    _156_a(156, "第x盘局数大小盘", "Set x Total Game O/U","a","小"),

    _1301_h(1301, "独赢获胜者", "Match Winner","h","主队"),
    _1301_a(1301, "独赢获胜者", "Match Winner","a","客队"),
    /**
     * Code 1302 keys are home sets then away sets. For example, 21 reads home wins 2-1 and 13
     * reads away wins 1-3, and the ten entries cover every finish of a best-of-three or
     * best-of-five match.
     */
    _1302_20(1302, "盘数波胆", "Match Correct Score","20","主场 2-0 赢"),
    _1302_21(1302, "盘数波胆", "Match Correct Score","21","主场 2-1 赢"),
    _1302_02(1302, "盘数波胆", "Match Correct Score","02","客场 0-2 赢"),
    _1302_12(1302, "盘数波胆", "Match Correct Score","12","客场 1-2 赢"),
    _1302_30(1302, "盘数波胆", "Match Correct Score","30","主场 3-0 赢"),
    _1302_31(1302, "盘数波胆", "Match Correct Score","31","主场 3-1 赢"),
    _1302_32(1302, "盘数波胆", "Match Correct Score","32","主场 3-2 赢"),
    _1302_03(1302, "盘数波胆", "Match Correct Score","03","客场 0-3 赢"),
    _1302_13(1302, "盘数波胆", "Match Correct Score","13","客场 1-3 赢"),
    _1302_23(1302, "盘数波胆", "Match Correct Score","23","客场 2-3 赢"),
    _1303_h(1303, "盘数获胜者", "Set Handicap","h","主队"),
    _1303_a(1303, "盘数获胜者", "Set Handicap","a","客队"),
    /**
     * Code 1305 marks odd and even with h and a, while code 1306 marks over and under with o and
     * u. Code 1318 uses o and e for odd and even, so o means odd under 1318 but over under 1306.
     */
    _1305_h(1305, "局数单双盘", "Match Total Games Odd/Even","h","单"),
    _1305_a(1305, "局数单双盘", "Match Total Games Odd/Even","a","双"),
    _1306_o(1306, "局数大小盘", "Match Total Games Over/under","o","大"),
    _1306_u(1306, "局数大小盘", "Match Total Games Over/under","u","小"),
    _1308_h(1308, "局数获胜者", "Game Handicap","h","主队"),
    _1308_a(1308, "局数获胜者", "Game Handicap","a","客队"),
    /**
     * Code 1311 keys are a two-digit set number followed by h or a. For example, 04a reads away
     * wins set 4. CnName and EnName change with the set inside the same code, so getByCode(1311)
     * returns the Set 1 home entry, whose names do not describe sets 2 to 5.
     */
    _1311_01h(1311, "第1盘获胜者", "Set 1 Winner","01h","主队"),
    _1311_01a(1311, "第1盘获胜者", "Set 1 Winner","01a","客队"),
    _1311_02h(1311, "第2盘获胜者", "Set 2 Winner","02h","主队"),
    _1311_02a(1311, "第2盘获胜者", "Set 2 Winner","02a","客队"),
    _1311_03h(1311, "第3盘获胜者", "Set 3 Winner","03h","主队"),
    _1311_03a(1311, "第3盘获胜者", "Set 3 Winner","03a","客队"),
    _1311_04h(1311, "第4盘获胜者", "Set 4 Winner","04h","主队"),
    _1311_04a(1311, "第4盘获胜者", "Set 4 Winner","04a","客队"),
    _1311_05h(1311, "第5盘获胜者", "Set 5 Winner","05h","主队"),
    _1311_05a(1311, "第5盘获胜者", "Set 5 Winner","05a","客队"),
    /**
     * _1316_0 is declared first, so getByCode(1316) returns this generic Set x entry with key 0.
     * The set-specific keys follow the 1311 pattern, from 01h to 05a.
     */
    _1316_0(1316, "第x盘局数获胜者", "Set x Game Handicap","0","0"),
    _1316_01h(1316, "第1盘局数获胜者", "Set 1 Game Handicap","01h","主队"),
    _1316_01a(1316, "第1盘局数获胜者", "Set 1 Game Handicap","01a","客队"),
    _1316_02h(1316, "第2盘局数获胜者", "Set 2 Game Handicap","02h","主队"),
    _1316_02a(1316, "第2盘局数获胜者", "Set 2 Game Handicap","02a","客队"),
    _1316_03h(1316, "第3盘局数获胜者", "Set 3 Game Handicap","03h","主队"),
    _1316_03a(1316, "第3盘局数获胜者", "Set 3 Game Handicap","03a","客队"),
    _1316_04h(1316, "第4盘局数获胜者", "Set 4 Game Handicap","04h","主队"),
    _1316_04a(1316, "第4盘局数获胜者", "Set 4 Game Handicap","04a","客队"),
    _1316_05h(1316, "第5盘局数获胜者", "Set 5 Game Handicap","05h","主队"),
    _1316_05a(1316, "第5盘局数获胜者", "Set 5 Game Handicap","05a","客队"),
    /**
     * _1312_0 also comes first, so getByCode(1312) returns it. Keys pair a set number with o or u,
     * e.g. 03u reads set 3 under.
     */
    _1312_0(1312, "第x盘局数大小盘", "Set x Total Game O/U","0","0"),
    _1312_01o(1312, "第1盘局数大小盘", "Set 1 Total Game O/U","01o","大"),
    _1312_01u(1312, "第1盘局数大小盘", "Set 1 Total Game O/U","01u","小"),
    _1312_02o(1312, "第2盘局数大小盘", "Set 2 Total Game O/U","02o","大"),
    _1312_02u(1312, "第2盘局数大小盘", "Set 2 Total Game O/U","02u","小"),
    _1312_03o(1312, "第3盘局数大小盘", "Set 3 Total Game O/U","03o","大"),
    _1312_03u(1312, "第3盘局数大小盘", "Set 3 Total Game O/U","03u","小"),
    _1312_04o(1312, "第4盘局数大小盘", "Set 4 Total Game O/U","04o","大"),
    _1312_04u(1312, "第4盘局数大小盘", "Set 4 Total Game O/U","04u","小"),
    _1312_05o(1312, "第5盘局数大小盘", "Set 5 Total Game O/U","05o","大"),
    _1312_05u(1312, "第5盘局数大小盘", "Set 5 Total Game O/U","05u","小"),
    /**
     * Code 1317 keys are four digits: two for the set, then the set score. For example, 0275 reads
     * set 2 at 7-5 and 0146 reads set 1 at 4-6. Fourteen scores per set over five sets give
     * seventy entries before _1317_0.
     */
    _1317_0160(1317, "第1盘波胆", "Set 1 Correct Score","0160","6-0"),
    _1317_0161(1317, "第1盘波胆", "Set 1 Correct Score","0161","6-1"),
    _1317_0162(1317, "第1盘波胆", "Set 1 Correct Score","0162","6-2"),
    _1317_0163(1317, "第1盘波胆", "Set 1 Correct Score","0163","6-3"),
    _1317_0164(1317, "第1盘波胆", "Set 1 Correct Score","0164","6-4"),
    _1317_0175(1317, "第1盘波胆", "Set 1 Correct Score","0175","7-5"),
    _1317_0176(1317, "第1盘波胆", "Set 1 Correct Score","0176","7-6"),
    _1317_0106(1317, "第1盘波胆", "Set 1 Correct Score","0106","0-6"),
    _1317_0116(1317, "第1盘波胆", "Set 1 Correct Score","0116","1-6"),
    _1317_0126(1317, "第1盘波胆", "Set 1 Correct Score","0126","2-6"),
    _1317_0136(1317, "第1盘波胆", "Set 1 Correct Score","0136","3-6"),
    _1317_0146(1317, "第1盘波胆", "Set 1 Correct Score","0146","4-6"),
    _1317_0157(1317, "第1盘波胆", "Set 1 Correct Score","0157","5-7"),
    _1317_0167(1317, "第1盘波胆", "Set 1 Correct Score","0167","6-7"),
    _1317_0260(1317, "第2盘波胆", "Set 2 Correct Score","0260","6-0"),
    _1317_0261(1317, "第2盘波胆", "Set 2 Correct Score","0261","6-1"),
    _1317_0262(1317, "第2盘波胆", "Set 2 Correct Score","0262","6-2"),
    _1317_0263(1317, "第2盘波胆", "Set 2 Correct Score","0263","6-3"),
    _1317_0264(1317, "第2盘波胆", "Set 2 Correct Score","0264","6-4"),
    _1317_0275(1317, "第2盘波胆", "Set 2 Correct Score","0275","7-5"),
    _1317_0276(1317, "第2盘波胆", "Set 2 Correct Score","0276","7-6"),
    _1317_0206(1317, "第2盘波胆", "Set 2 Correct Score","0206","0-6"),
    _1317_0216(1317, "第2盘波胆", "Set 2 Correct Score","0216","1-6"),
    _1317_0226(1317, "第2盘波胆", "Set 2 Correct Score","0226","2-6"),
    _1317_0236(1317, "第2盘波胆", "Set 2 Correct Score","0236","3-6"),
    _1317_0246(1317, "第2盘波胆", "Set 2 Correct Score","0246","4-6"),
    _1317_0257(1317, "第2盘波胆", "Set 2 Correct Score","0257","5-7"),
    _1317_0267(1317, "第2盘波胆", "Set 2 Correct Score","0267","6-7"),
    _1317_0360(1317, "第3盘波胆", "Set 3 Correct Score","0360","6-0"),
    _1317_0361(1317, "第3盘波胆", "Set 3 Correct Score","0361","6-1"),
    _1317_0362(1317, "第3盘波胆", "Set 3 Correct Score","0362","6-2"),
    _1317_0363(1317, "第3盘波胆", "Set 3 Correct Score","0363","6-3"),
    _1317_0364(1317, "第3盘波胆", "Set 3 Correct Score","0364","6-4"),
    _1317_0375(1317, "第3盘波胆", "Set 3 Correct Score","0375","7-5"),
    _1317_0376(1317, "第3盘波胆", "Set 3 Correct Score","0376","7-6"),
    _1317_0306(1317, "第3盘波胆", "Set 3 Correct Score","0306","0-6"),
    _1317_0316(1317, "第3盘波胆", "Set 3 Correct Score","0316","1-6"),
    _1317_0326(1317, "第3盘波胆", "Set 3 Correct Score","0326","2-6"),
    _1317_0336(1317, "第3盘波胆", "Set 3 Correct Score","0336","3-6"),
    _1317_0346(1317, "第3盘波胆", "Set 3 Correct Score","0346","4-6"),
    _1317_0357(1317, "第3盘波胆", "Set 3 Correct Score","0357","5-7"),
    _1317_0367(1317, "第3盘波胆", "Set 3 Correct Score","0367","6-7"),
    _1317_0460(1317, "第4盘波胆", "Set 4 Correct Score","0460","6-0"),
    _1317_0461(1317, "第4盘波胆", "Set 4 Correct Score","0461","6-1"),
    _1317_0462(1317, "第4盘波胆", "Set 4 Correct Score","0462","6-2"),
    _1317_0463(1317, "第4盘波胆", "Set 4 Correct Score","0463","6-3"),
    _1317_0464(1317, "第4盘波胆", "Set 4 Correct Score","0464","6-4"),
    _1317_0475(1317, "第4盘波胆", "Set 4 Correct Score","0475","7-5"),
    _1317_0476(1317, "第4盘波胆", "Set 4 Correct Score","0476","7-6"),
    _1317_0406(1317, "第4盘波胆", "Set 4 Correct Score","0406","0-6"),
    _1317_0416(1317, "第4盘波胆", "Set 4 Correct Score","0416","1-6"),
    _1317_0426(1317, "第4盘波胆", "Set 4 Correct Score","0426","2-6"),
    _1317_0436(1317, "第4盘波胆", "Set 4 Correct Score","0436","3-6"),
    _1317_0446(1317, "第4盘波胆", "Set 4 Correct Score","0446","4-6"),
    _1317_0457(1317, "第4盘波胆", "Set 4 Correct Score","0457","5-7"),
    _1317_0467(1317, "第4盘波胆", "Set 4 Correct Score","0467","6-7"),
    _1317_0560(1317, "第5盘波胆", "Set 5 Correct Score","0560","6-0"),
    _1317_0561(1317, "第5盘波胆", "Set 5 Correct Score","0561","6-1"),
    _1317_0562(1317, "第5盘波胆", "Set 5 Correct Score","0562","6-2"),
    _1317_0563(1317, "第5盘波胆", "Set 5 Correct Score","0563","6-3"),
    _1317_0564(1317, "第5盘波胆", "Set 5 Correct Score","0564","6-4"),
    _1317_0575(1317, "第5盘波胆", "Set 5 Correct Score","0575","7-5"),
    _1317_0576(1317, "第5盘波胆", "Set 5 Correct Score","0576","7-6"),
    _1317_0506(1317, "第5盘波胆", "Set 5 Correct Score","0506","0-6"),
    _1317_0516(1317, "第5盘波胆", "Set 5 Correct Score","0516","1-6"),
    _1317_0526(1317, "第5盘波胆", "Set 5 Correct Score","0526","2-6"),
    _1317_0536(1317, "第5盘波胆", "Set 5 Correct Score","0536","3-6"),
    _1317_0546(1317, "第5盘波胆", "Set 5 Correct Score","0546","4-6"),
    _1317_0557(1317, "第5盘波胆", "Set 5 Correct Score","0557","5-7"),
    _1317_0567(1317, "第5盘波胆", "Set 5 Correct Score","0567","6-7"),
    /**
     * This generic entry is declared after all seventy set-specific ones, unlike _1312_0 and
     * _1316_0. As a result getByCode(1317) returns _1317_0160, not this constant.
     */
    _1317_0(1317, "第x盘波胆", "Set x Correct Score","0","0"),
    _1318_o(1318, "第x盘局数单双盘", "Set x Total Game Odd/Even","o","单"),
    _1318_e(1318, "第x盘局数单双盘", "Set x Total Game Odd/Even","e","双"),

    _1324_h(1324, "第x盘y局获胜者", "Set x Game y Winner","h","主队"),
    _1324_a(1324, "第x盘y局获胜者", "Set x Game y Winner","a","客队"),

    /**
     * Code 157 repeats code 2, with h odd and a even, under a different code.
     */
    _157_h(157, "单双盘", "Odd/Even","h","单"),
    _157_a(157, "单双盘", "Odd/Even","a","双"),
    /**
     * Code 159 keys G0 to G6 give exact goal counts, and G6 covers six or more. Code 406 repeats
     * the set, while codes 161, 162, 181 and 182 stop at G3 for three or more.
     */
    _159_G0(159, "准确总进球", "Exact Total Goals","G0","0球"),
    _159_G1(159, "准确总进球", "Exact Total Goals","G1","1球"),
    _159_G2(159, "准确总进球", "Exact Total Goals","G2","2球"),
    _159_G3(159, "准确总进球", "Exact Total Goals","G3","3球"),
    _159_G4(159, "准确总进球", "Exact Total Goals","G4","4球"),
    _159_G5(159, "准确总进球", "Exact Total Goals","G5","5球"),
    _159_G6(159, "准确总进球", "Exact Total Goals","G6","6球和以上"),
    _406_G0(406, "准确总进球", "Exact Total Goals","G0","0球"),
    _406_G1(406, "准确总进球", "Exact Total Goals","G1","1球"),
    _406_G2(406, "准确总进球", "Exact Total Goals","G2","2球"),
    _406_G3(406, "准确总进球", "Exact Total Goals","G3","3球"),
    _406_G4(406, "准确总进球", "Exact Total Goals","G4","4球"),
    _406_G5(406, "准确总进球", "Exact Total Goals","G5","5球"),
    _406_G6(406, "准确总进球", "Exact Total Goals","G6","6球和以上"),
    /**
     * Codes 160, 164 and 180 list x with the display name none, placed between the home key 1 and
     * the away key 2.
     */
    _160_1(160, "下一个进球", "Next Goal","1","主队"),
    _160_x(160, "下一个进球", "Next Goal","x","无"),
    _160_2(160, "下一个进球", "Next Goal","2","客队"),
    _161_G0(161, "准确主队进球", "Exact Home Total Goals","G0","0球"),
    _161_G1(161, "准确主队进球", "Exact Home Total Goals","G1","1球"),
    _161_G2(161, "准确主队进球", "Exact Home Total Goals","G2","2球"),
    _161_G3(161, "准确主队进球", "Exact Home Total Goals","G3","3球和以上"),
    _407_G0(407, "准确主队进球", "Exact Home Total Goals","G0","0球"),
    _407_G1(407, "准确主队进球", "Exact Home Total Goals","G1","1球"),
    _407_G2(407, "准确主队进球", "Exact Home Total Goals","G2","2球"),
    _407_G3(407, "准确主队进球", "Exact Home Total Goals","G3","3球和以上"),
    _162_G0(162, "准确客队进球", "Exact Away Total Goals","G0","0球"),
    _162_G1(162, "准确客队进球", "Exact Away Total Goals","G1","1球"),
    _162_G2(162, "准确客队进球", "Exact Away Total Goals","G2","2球"),
    _162_G3(162, "准确客队进球", "Exact Away Total Goals","G3","3球和以上"),

    _409_G0(409, "准确客队进球", "Exact Away Total Goals","G0","0球"),
    _409_G1(409, "准确客队进球", "Exact Away Total Goals","G1","1球"),
    _409_G2(409, "准确客队进球", "Exact Away Total Goals","G2","2球"),
    _409_G3(409, "准确客队进球", "Exact Away Total Goals","G3","3球和以上"),
    /**
     * Codes 163 and 144 share keys made of a result letter (H, D or A) followed by U or O. For
     * example, DO reads draw and over, giving six entries per code.
     */
    _163_HU(163, "赛果/总进球大小", "Result/Total Goals","HU","主场/小"),
    _163_HO(163, "赛果/总进球大小", "Result/Total Goals","HO","主场/大"),
    _163_DU(163, "赛果/总进球大小", "Result/Total Goals","DU","平手/小"),
    _163_DO(163, "赛果/总进球大小", "Result/Total Goals","DO","平手/大"),
    _163_AU(163, "赛果/总进球大小", "Result/Total Goals","AU","客场/小"),
    _163_AO(163, "赛果/总进球大小", "Result/Total Goals","AO","客场/大"),
    _144_HU(144, "赛果/总进球大小", "Result/Total Goals","HU","主场/小"),
    _144_HO(144, "赛果/总进球大小", "Result/Total Goals","HO","主场/大"),
    _144_DU(144, "赛果/总进球大小", "Result/Total Goals","DU","平手/小"),
    _144_DO(144, "赛果/总进球大小", "Result/Total Goals","DO","平手/大"),
    _144_AU(144, "赛果/总进球大小", "Result/Total Goals","AU","客场/小"),
    _144_AO(144, "赛果/总进球大小", "Result/Total Goals","AO","客场/大"),
    _164_1(164, "加时赛下一个进球", "Extra Time Next Goal","1","主队"),
    _164_x(164, "加时赛下一个进球", "Extra Time Next Goal","x","无"),
    _164_2(164, "加时赛下一个进球", "Extra Time Next Goal","2","客队"),
    _165_0(165, "加时赛上半场波胆", "Extra Time 1H Correct Score","0","0"),
    _166_0(166, "加时赛波胆", "Extra Time Correct Score","0","0"),
    _167_1(167, "加时赛上半场1x2", "Extra Time 1H 1x2","1","主队"),
    _167_x(167, "加时赛上半场1x2", "Extra Time 1H 1x2","x","平手"),
    _167_2(167, "加时赛上半场1x2", "Extra Time 1H 1x2","2","客队"),
    _168_h(168, "哪一队可晋级", "Who advances to next round","h","主队"),
    _168_a(168, "哪一队可晋级", "Who advances to next round","a","客队"),
    _169_0(169, "下一个进球时间", "Next Goal Time","0","0"),
    /**
     * Code 170 keys are H, A, B for both and N for neither; _170_B is the constant that main looks
     * up.
     */
    _170_H(170, "哪队进球", "Teams To Score","H","主队"),
    _170_A(170, "哪队进球", "Teams To Score","A","客队"),
    _170_B(170, "哪队进球", "Teams To Score","B","都有"),
    _170_N(170, "哪队进球", "Teams To Score","N","都无"),
    /**
     * Codes 171 and 408 keys are H or A with a margin of 1 to 3, where 3 means three or more, plus
     * D for a draw and NG for no goal. This gives eight entries per code.
     */
    _171_H1(171, "淨赢球数", "Winning Margin","H1","主队淨赢1球"),
    _171_H2(171, "淨赢球数", "Winning Margin","H2","主队淨赢2球"),
    _171_H3(171, "淨赢球数", "Winning Margin","H3","主队淨赢3球和以上"),
    _171_D(171, "淨赢球数", "Winning Margin","D","平手"),
    _171_A1(171, "淨赢球数", "Winning Margin","A1","客队淨赢1球"),
    _171_A2(171, "淨赢球数", "Winning Margin","A2","客队淨赢2球"),
    _171_A3(171, "淨赢球数", "Winning Margin","A3","客队淨赢3球和以上"),
    _171_NG(171, "淨赢球数", "Winning Margin","NG","无进球"),
    _408_H1(408, "淨赢球数", "Winning Margin","H1","主队淨赢1球"),
    _408_H2(408, "淨赢球数", "Winning Margin","H2","主队淨赢2球"),
    _408_H3(408, "淨赢球数", "Winning Margin","H3","主队淨赢3球和以上"),
    _408_D(408, "淨赢球数", "Winning Margin","D","平手"),
    _408_A1(408, "淨赢球数", "Winning Margin","A1","客队淨赢1球"),
    _408_A2(408, "淨赢球数", "Winning Margin","A2","客队淨赢2球"),
    _408_A3(408, "淨赢球数", "Winning Margin","A3","客队淨赢3球和以上"),
    _408_NG(408, "淨赢球数", "Winning Margin","NG","无进球"),
    /**
     * Codes 172 and 415 share the keys HH through AA plus NO, whose display name is no goal.
     */
    _172_HH(172, "赛果/最先进球的队", "Result And First Team To Score","HH","主队/主队"),
    _172_HD(172, "赛果/最先进球的队", "Result And First Team To Score","HD","主队/平手"),
    _172_HA(172, "赛果/最先进球的队", "Result And First Team To Score","HA","主队/客队"),
    _172_AH(172, "赛果/最先进球的队", "Result And First Team To Score","AH","客队/主队"),
    _172_AD(172, "赛果/最先进球的队", "Result And First Team To Score","AD","客队/平手"),
    _172_AA(172, "赛果/最先进球的队", "Result And First Team To Score","AA","客队/客队"),
    _172_NO(172, "赛果/最先进球的队", "Result And First Team To Score","NO","无进球"),
    _415_HH(415, "赛果/最先进球的队", "Result And First Team To Score","HH","主队/主队"),
    _415_HD(415, "赛果/最先进球的队", "Result And First Team To Score","HD","主队/平手"),
    _415_HA(415, "赛果/最先进球的队", "Result And First Team To Score","HA","主队/客队"),
    _415_AH(415, "赛果/最先进球的队", "Result And First Team To Score","AH","客队/主队"),
    _415_AD(415, "赛果/最先进球的队", "Result And First Team To Score","AD","客队/平手"),
    _415_AA(415, "赛果/最先进球的队", "Result And First Team To Score","AA","客队/客队"),
    _415_NO(415, "赛果/最先进球的队", "Result And First Team To Score","NO","无进球"),

    _173_Y(173, "加时赛–是/否", "Extra Time Yes/No","Y","是"),
    _173_N(173, "加时赛–是/否", "Extra Time Yes/No","N","否"),
    _174_Y(174, "加时赛/进球", "Extra Time and Goal","Y","是"),
    _174_N(174, "加时赛/进球", "Extra Time and Goal","N","否"),
    /**
     * Code 175 keys are the side (H or A) followed by R, E or P. For example, AE has the display
     * name away team and extra time, and HP home team and penalty shootout.
     */
    _175_HR(175, "获胜的方式", "Match Decided Method","HR","主队/正规赛"),
    _175_HE(175, "获胜的方式", "Match Decided Method","HE","主队/加时赛"),
    _175_HP(175, "获胜的方式", "Match Decided Method","HP","主队/点球决胜"),
    _175_AR(175, "获胜的方式", "Match Decided Method","AR","客队/正规赛"),
    _175_AE(175, "获胜的方式", "Match Decided Method","AE","客队/加时赛"),
    _175_AP(175, "获胜的方式", "Match Decided Method","AP","客队/点球决胜"),
    _176_1(176, "前10分钟1X2", "First Ten Minutes 1X2","1","主队"),
    _176_x(176, "前10分钟1X2", "First Ten Minutes 1X2","x","平手"),
    _176_2(176, "前10分钟1X2", "First Ten Minutes 1X2","2","客队"),
    _177_1(177, "下半场1X2", "2H 1x2","1","主队"),
    _177_x(177, "下半场1X2", "2H 1x2","x","平手"),
    _177_2(177, "下半场1X2", "2H 1x2","2","客队"),
    _430_1(430, "下半场1X2", "2H 1x2","1","主队"),
    _430_x(430, "下半场1X2", "2H 1x2","x","平手"),
    _430_2(430, "下半场1X2", "2H 1x2","2","客队"),
    /**
     * Code 178 marks over and under as O and U, while code 18 uses h and a for its second-half
     * over/under.
     */
    _178_O(178, "下半场大小盘", "2H Over/Under","O","大"),
    _178_U(178, "下半场大小盘", "2H Over/Under","U","小"),
    /**
     * Code 179 runs G0 to G4, with G4 meaning four or more. Code 187 stops at G2, meaning two or
     * more.
     */
    _179_G0(179, "准确的上半场总进球", "Exact 1H Goals","G0","0球"),
    _179_G1(179, "准确的上半场总进球", "Exact 1H Goals","G1","1球"),
    _179_G2(179, "准确的上半场总进球", "Exact 1H Goals","G2","2球"),
    _179_G3(179, "准确的上半场总进球", "Exact 1H Goals","G3","3球"),
    _179_G4(179, "准确的上半场总进球", "Exact 1H Goals","G4","4球和以上"),
    _180_1(180, "上半场下一个进球", "1H Next Goal","1","主队"),
    _180_x(180, "上半场下一个进球", "1H Next Goal","x","无"),
    _180_2(180, "上半场下一个进球", "1H Next Goal","2","客队"),
    _181_G0(181, "上半场准确的主队进球", "1H Exact Home Team Goals","G0","0球"),
    _181_G1(181, "上半场准确的主队进球", "1H Exact Home Team Goals","G1","1球"),
    _181_G2(181, "上半场准确的主队进球", "1H Exact Home Team Goals","G2","2球"),
    _181_G3(181, "上半场准确的主队进球", "1H Exact Home Team Goals","G3","3球和以上"),
    _182_G0(182, "上半场准确的客队进球", "1H Exact Away Team Goals","G0","0球"),
    _182_G1(182, "上半场准确的客队进球", "1H Exact Away Team Goals","G1","1球"),
    _182_G2(182, "上半场准确的客队进球", "1H Exact Away Team Goals","G2","2球"),
    _182_G3(182, "上半场准确的客队进球", "1H Exact Away Team Goals","G3","3球和以上"),
    _184_O(184, "下半场单双盘", "2H Odd/Even","O","单"),
    _184_E(184, "下半场单双盘", "2H Odd/Even","E","双"),
    _428_O(428, "下半场单双盘", "2H Odd/Even","O","单"),
    _428_E(428, "下半场单双盘", "2H Odd/Even","E","双"),

    _185_h(185, "下半场获胜球队", "2H Draw No Bet","h","主队"),
    _185_a(185, "下半场获胜球队", "2H Draw No Bet","a","客队"),
    _432_h(432, "下半场获胜球队", "2H Draw No Bet","h","主队"),
    _432_a(432, "下半场获胜球队", "2H Draw No Bet","a","客队"),

    /**
     * Codes 186 and 431 spell double chance with HD, HA and DA, where D marks the draw. Their keys
     * therefore differ from the 1x, 12 and 2x keys of codes 24 and 151.
     */
    _186_HD(186, "下半场双重机会", "2H Double Chance","HD","主队/平手"),
    _186_HA(186, "下半场双重机会", "2H Double Chance","HA","主队/客队"),
    _186_DA(186, "下半场双重机会", "2H Double Chance","DA","平手/客队"),
    _431_HD(431, "下半场双重机会", "2H Double Chance","HD","主队/平手"),
    _431_HA(431, "下半场双重机会", "2H Double Chance","HA","主队/客队"),
    _431_DA(431, "下半场双重机会", "2H Double Chance","DA","平手/客队"),

    _187_G0(187, "准确的下半场总进球", "Exact 2H Goals","G0","0球"),
    _187_G1(187, "准确的下半场总进球", "Exact 2H Goals","G1","1球"),
    _187_G2(187, "准确的下半场总进球", "Exact 2H Goals","G2","2球和以上"),
    _188_Y(188, "上半场双方球队皆进球", "1H Both Teams To Score","Y","是"),
    _188_N(188, "上半场双方球队皆进球", "1H Both Teams To Score","N","否"),
    _427_Y(427, "上半场双方球队皆进球", "1H Both Teams To Score","Y","是"),
    _427_N(427, "上半场双方球队皆进球", "1H Both Teams To Score","N","否"),

    _189_Y(189, "两个半场大1.5球–是/否", "Both Halves Over 1.5 Yes/No","Y","是"),
    _189_N(189, "两个半场大1.5球–是/否", "Both Halves Over 1.5 Yes/No","N","否"),
    _434_Y(434, "两个半场大1.5球–是/否", "Both Halves Over 1.5 Yes/No","Y","是"),
    _434_N(434, "两个半场大1.5球–是/否", "Both Halves Over 1.5 Yes/No","N","否"),
    _190_Y(190, "两个半场小1.5球–是/否", "Both Halves Under 1.5 Yes/No","Y","是"),
    _190_N(190, "两个半场小1.5球–是/否", "Both Halves Under 1.5 Yes/No","N","否"),
    _435_Y(435, "两个半场小1.5球–是/否", "Both Halves Under 1.5 Yes/No","Y","是"),
    _435_N(435, "两个半场小1.5球–是/否", "Both Halves Under 1.5 Yes/No","N","否"),
    _191_h(191, "上半场获胜球队", "1H Draw No Bet","h","主队"),
    _191_a(191, "上半场获胜球队", "1H Draw No Bet","a","客队"),
    _411_h(411, "上半场获胜球队", "1H Draw No Bet","h","主队"),
    _411_a(411, "上半场获胜球队", "1H Draw No Bet","a","客队"),
    /**
     * Codes 192 and 193 have only key 0 entries, as do codes 195, 196 and 199 to 202 below.
     */
    _192_0(192, "特定时间的第一个进球(10分钟)", "First Goal Time(10 min)","0","0"),
    _193_0(193, "特定时间的第一个进球(15分钟)", "First Goal Time(15 min)","0","0"),
    _194_O(194, "角球单双盘", "Corners Odd/Even","O","单"),
    _194_E(194, "角球单双盘", "Corners Odd/Even","E","双"),

    _195_0(195, "主队准确的角球", "Home Team Exact Corners","0","0"),
    _196_0(196, "客队准确的角球", "Away Team Exact Corners","0","0"),

    _197_O(197, "主队角球数大小盘", "Home Team Total Corners Over/Under","O","大"),
    _197_U(197, "主队角球数大小盘", "Home Team Total Corners Over/Under","U","小"),

    _198_O(198, "客队角球数大小盘", "Away Team Total Corners Over/Under","O","大"),
    _198_U(198, "客队角球数大小盘", "Away Team Total Corners Over/Under","U","小"),

    _199_0(199, "角球总数", "Total Corners","0","0"),
    _200_0(200, "上半场主队准确的角球数", "1H Home Team Exact Corners","0","0"),
    _201_0(201, "上半场客队准确的角球数", "1H Away Team Exact Corners","0","0"),
    _202_0(202, "上半场角球总数", "1H Total Corners","0","0"),

    _203_O(203, "上半场角球总数单双盘", "1H Corners Odd/Even","O","单"),
    _203_E(203, "上半场角球总数单双盘", "1H Corners Odd/Even","E","双"),

    _204_O(204, "上半场主队角球数大小盘", "1H Home Corner Over/Under","O","大"),
    _204_U(204, "上半场主队角球数大小盘", "1H Home Corner Over/Under","U","小"),

    _205_O(205, "上半场客队角球数大小盘", "1H Away Corners Over/Under","O","大"),
    _205_U(205, "上半场客队角球数大小盘", "1H Away Corners Over/Under","U","小"),

    /**
     * Codes 206 to 209 use H, A and N, where N has the display name none.
     */
    _206_H(206, "第一个角球", "First Corner ","H","主队"),
    _206_A(206, "第一个角球", "First Corner ","A","客队"),
    _206_N(206, "第一个角球", "First Corner ","N","无"),


    _207_H(207, "上半场第一个角球", "1H First Corner","H","主队"),
    _207_A(207, "上半场第一个角球", "1H First Corner","A","客队"),
    _207_N(207, "上半场第一个角球", "1H First Corner","N","无"),


    _208_H(208, "最后一个角球", "Last Corner","H","主队"),
    _208_A(208, "最后一个角球", "Last Corner","A","客队"),
    _208_N(208, "最后一个角球", "Last Corner","N","无"),

    _209_H(209, "上半场最后一个角球", "1H Last Corner","H","主队"),
    _209_A(209, "上半场最后一个角球", "1H Last Corner","A","客队"),
    _209_N(209, "上半场最后一个角球", "1H Last Corner","N","无"),

    _210_Y(210, "球员驱逐离场", "Player Sent Off","Y","是"),
    _210_N(210, "球员驱逐离场", "Player Sent Off","N","否"),
    _211_Y(211, "上半场球员驱逐离场", "1H Player Sent Off","Y","是"),
    _211_N(211, "上半场球员驱逐离场", "1H Player Sent Off","N","否"),
    _212_Y(212, "主队球员驱逐离场", "Home Team Player Sent Off","Y","是"),
    _212_N(212, "主队球员驱逐离场", "Home Team Player Sent Off","N","否"),
    _213_Y(213, "上半场主队球员驱逐", "1H Home Team Player Sent Off","Y","是"),
    _213_N(213, "上半场主队球员驱逐", "1H Home Team Player Sent Off","N","否"),
    _214_Y(214, "客队球员驱逐离场", "Away Team Player Sent Off","Y","是"),
    _214_N(214, "客队球员驱逐离场", "Away Team Player Sent Off","N","否"),
    _215_Y(215, "上半场客队球员驱逐离场", "1H Away Team Player Sent Off","Y","是"),
    _215_N(215, "上半场客队球员驱逐离场", "1H Away Team Player Sent Off","N","否"),
    /**
     * Code 221 keys are 2, 4, 8, 16 and 32 for yes and their negatives for no. The identifiers put
     * a second underscore before the negatives, so _221__4 has key -4.
     */
    _221_2(221, "下一分钟", "Next 1 minute","2","进球-是"),
    _221__2(221, "下一分钟", "Next 1 minute","-2","进球-否"),
    _221_4(221, "下一分钟", "Next 1 minute","4","角球-是"),
    _221__4(221, "下一分钟", "Next 1 minute","-4","角球-否"),
    _221_8(221, "下一分钟", "Next 1 minute","8","任意球-是"),
    _221__8(221, "下一分钟", "Next 1 minute","-8","任意球-否"),
    _221_16(221, "下一分钟", "Next 1 minute","16","龙门球-是"),
    _221__16(221, "下一分钟", "Next 1 minute","-16","龙门球-否"),
    _221_32(221, "下一分钟", "Next 1 minute","32","界外球-是"),
    _221__32(221, "下一分钟", "Next 1 minute","-32","界外球-否"),
    /**
     * _222__128 has a double underscore in its name but the positive key 128 with the display name
     * yes. The sign must therefore be read from getKey, not from the identifier.
     */
    _222_2(222, "下五分钟", "Next 5 minute","2","进球-是"),
    _222__2(222, "下五分钟", "Next 5 minute","-2","进球-否"),
    _222_4(222, "下五分钟", "Next 5 minute","4","角球-是"),
    _222__4(222, "下五分钟", "Next 5 minute","-4","角球-否"),
    _222_8(222, "下五分钟", "Next 5 minute","8","任意球-是"),
    _222__8(222, "下五分钟", "Next 5 minute","-8","任意球-否"),
    _222_16(222, "下五分钟", "Next 5 minute","16","龙门球-是"),
    _222__16(222, "下五分钟", "Next 5 minute","-16","龙门球-否"),
    _222_32(222, "下五分钟", "Next 5 minute","32","界外球-是"),
    _222__32(222, "下五分钟", "Next 5 minute","-32","界外球-否"),
    _222__128(222, "下五分钟", "Next 5 minute","128","点球-是"),
    /**
     * Codes 223 and 224 use 1 for none and single flag values for each event; 64 for a card and
     * 128 for a penalty appear only under 224.
     */
    _223_1(223, "下一分钟首先会发生什麽", "What will happen first in next 1 minute","1","无"),
    _223_2(223, "下一分钟首先会发生什麽", "What will happen first in next 1 minute","2","进球-是"),
    _223_4(223, "下一分钟首先会发生什麽", "What will happen first in next 1 minute","4","角球-是"),
    _223_8(223, "下一分钟首先会发生什麽", "What will happen first in next 1 minute","8","任意球"),
    _223_16(223, "下一分钟首先会发生什麽", "What will happen first in next 1 minute","16","龙门球"),
    _223_32(223, "下一分钟首先会发生什麽", "What will happen first in next 1 minute","32","界外球"),
    _224_1(224, "下五分钟首先会发生什麽", "What will happen first in next 5 minute","1","无"),
    _224_2(224, "下五分钟首先会发生什麽", "What will happen first in next 5 minute","2","进球-是"),
    _224_4(224, "下五分钟首先会发生什麽", "What will happen first in next 5 minute","4","角球-是"),
    _224_64(224, "下五分钟首先会发生什麽", "What will happen first in next 5 minute","64","罚牌"),
    _224_128(224, "下五分钟首先会发生什麽", "What will happen first in next 5 minute","128","点球"),
    /**
     * _225_2 has key 44, not 2, and the no entry has key 1.
     */
    _225_1(225, "下一分钟定点球", "Next 1 minute set piece","1","否"),
    _225_2(225, "下一分钟定点球", "Next 1 minute set piece","44","是"),
    /**
     * These keys are sums of single event values. 26 is 2 + 8 + 16, the keys whose display names
     * are goal, free kick and goal kick, and 36 is 4 + 32, corner and throw-in.
     */
    _226_26(226, "下一分钟首先会发生哪个组合", "Which combination will happen first in next 1 minute","26","进球/任意球/龙门球"),
    _226_36(226, "下一分钟首先会发生哪个组合", "Which combination will happen first in next 1 minute","36","角球/界外球"),
    _226_1(226, "下一分钟首先会发生哪个组合", "Which combination will happen first in next 1 minute","1","无"),
    /**
     * 194 is 2 + 64 + 128, the keys for goal, card and penalty under codes 222 and 224, which
     * matches this entry's display name. Key 1 again means none.
     */
    _227_194(227, "下五分钟首先会发生哪个组合", "Which combination will happen first in next 5 minute","194","进球/罚牌/点球"),
    _227_4(227, "下五分钟首先会发生哪个组合", "Which combination will happen first in next 5 minute","4","角球"),
    _227_1(227, "下五分钟首先会发生哪个组合", "Which combination will happen first in next 5 minute","1","无"),
    _501_H(501, "独赢&获胜者", "Match Winner","H","主队"),
    _501_A(501, "独赢&获胜者", "Match Winner","A","客队"),
    /**
     * Codes 401 to 404 name their constants _H and _A, but their keys are o and u. Codes 461 to
     * 464 carry the same pairs of names and keys under constants named _o and _u.
     */
    _401_H(401, "主队大小盘", "Home Team OU","o","大"),
    _401_A(401, "主队大小盘", "Home Team OU","u","小"),
    _402_H(402, "客队大小盘", "Away Team OU","o","大"),
    _402_A(402, "客队大小盘", "Away Team OU","u","小"),
    _403_H(403, "上半场主队大小盘", "1H Home Team OU","o","大"),
    _403_A(403, "上半场主队大小盘", "1H Home Team OU","u","小"),
    _404_H(404, "上半场客队大小盘", "1H Away Team OU","o","大"),
    _404_A(404, "上半场客队大小盘", "1H Away Team OU","u","小"),
    /**
     * _405_0 comes before _405_AOS, so getByCode(405) returns the key 0 entry. The same holds for
     * 413 and 414. AOS has the display name other.
     */
    _405_0(405, "下半场波胆", "2nd Half Correct Score","0","0"),
    _405_AOS(405, "下半场波胆", "2nd Half Correct Score","AOS","其他"),
    _412_0(412, "准确上半场总进球", "Exact 1 st Goal","0","0"),
    _413_0(413, "全场正确得分", "FT Correct Score","0","0"),
    _413_AOS(413, "全场正确得分", "FT Correct Score","AOS","其他"),
    _414_0(414, "上半场正确得分", "1H Correct Score","0","0"),
    _414_AOS(414, "上半场正确得分", "1H Correct Score","AOS","其他"),
    /**
     * Code 417 keys join y or n for both scoring with h, a or d for the result. For example, nd
     * reads no and draw; code 456 uses the same idea in uppercase.
     */
    _417_yh(417, "两队皆进球/赛果", "Both Teams To Score/Result","yh","对/主队"),
    _417_ya(417, "两队皆进球/赛果", "Both Teams To Score/Result","ya","对/客队"),
    _417_yd(417, "两队皆进球/赛果", "Both Teams To Score/Result","yd","对/和局"),
    _417_nh(417, "两队皆进球/赛果", "Both Teams To Score/Result","nh","否/主队"),
    _417_na(417, "两队皆进球/赛果", "Both Teams To Score/Result","na","否/客队"),
    _417_nd(417, "两队皆进球/赛果", "Both Teams To Score/Result","nd","否/和局"),
    /**
     * Code 418 keys join y or n with o or u, so yu reads both score and under. Code 457 repeats
     * this in uppercase.
     */
    _418_yo(418, "两队皆进球/总进球数", "Both Teams To Score/Total","yo","对&大于"),
    _418_yu(418, "两队皆进球/总进球数", "Both Teams To Score/Total","yu","对&小于"),
    _418_no(418, "两队皆进球/总进球数", "Both Teams To Score/Total","no","否&大于"),
    _418_nu(418, "两队皆进球/总进球数", "Both Teams To Score/Total","nu","否&小于"),
    _419_1h(419, "预测进第一个球的半场", "Which Half First Goal","1h","上半场"),
    _419_2h(419, "预测进第一个球的半场", "Which Half First Goal","2h","下半场"),
    _419_n(419, "预测进第一个球的半场", "Which Half First Goal","n","上下半场都没有进球"),
    _420_1h(420, "主队于哪个半场先进球", "Which Half First Home Team","1h","上半场"),
    _420_2h(420, "主队于哪个半场先进球", "Which Half First Home Team","2h","下半场"),
    _420_n(420, "主队于哪个半场先进球", "Which Half First Home Team","n","上下半场都没有进球"),
    _421_1h(421, "客队于哪个半场先进球", "Which Half First Away Team","1h","上半场"),
    _421_2h(421, "客队于哪个半场先进球", "Which Half First Away Team","2h","下半场"),
    _421_n(421, "客队于哪个半场先进球", "Which Half First Away Team","n","上下半场都没有进球"),
    _422_h(422, "最先进两个球的队", "First Team 2 Goals","h","主队"),
    _422_a(422, "最先进两个球的队", "First Team 2 Goals","a","客队"),
    _422_n(422, "最先进两个球的队", "First Team 2 Goals","n","没有"),
    _423_h(423, "最先进三个球的队", "First Team 3 Goals","h","主队"),
    _423_a(423, "最先进三个球的队", "First Team 3 Goals","a","客队"),
    _423_n(423, "最先进三个球的队", "First Team 3 Goals","n","没有"),
    /**
     * Code 424 keys are one or two letters: s, h, p, fk, og and ng, the last for no goal.
     */
    _424_s(424, "第一个进球方式", "First Goal Method","s","射门"),
    _424_h(424, "第一个进球方式", "First Goal Method","h","头射"),
    _424_p(424, "第一个进球方式", "First Goal Method","p","罚球"),
    _424_fk(424, "第一个进球方式", "First Goal Method","fk","任意球"),
    _424_og(424, "第一个进球方式", "First Goal Method","og","乌龙球"),
    _424_ng(424, "第一个进球方式", "First Goal Method","ng","没进球"),
    _425_h(425, "落后反超获胜的球队", "To Win From Behind","h","主队"),
    _425_a(425, "落后反超获胜的球队", "To Win From Behind","a","客队"),
    /**
     * Code 426 keys include a plus sign, as in h2+ for home by two or more. The identifier
     * replaces the plus with a trailing underscore, as in _426_h2_.
     */
    _426_h1(426, "上半场淨胜球数", "1h Winning Margin","h1","主队赢1球"),
    _426_h2_(426, "上半场淨胜球数", "1h Winning Margin","h2+","主队赢2球以上"),
    _426_d(426, "上半场淨胜球数", "1h Winning Margin","d","两队进球平手"),
    _426_a1(426, "上半场淨胜球数", "1h Winning Margin","a1","客队赢1球"),
    _426_a2_(426, "上半场淨胜球数", "1h Winning Margin","a2+","客队赢2球以上"),
    _426_ng(426, "上半场淨胜球数", "1h Winning Margin","ng","没进球"),
    _429_0(429, "准确的下半场总进球", "Exact 2 nd Half Goals","0","0"),
    /**
     * Codes 445 to 447 keys give the first half then the second half with y or n. For example, ny
     * reads no in the first half and yes in the second.
     */
    _445_yy(445, "两队皆进球上半场/下半场", "Both Team To Score in 1H/2H","yy","两队都有进球/两队都有进球"),
    _445_yn(445, "两队皆进球上半场/下半场", "Both Team To Score in 1H/2H","yn","两队都有进球/两队都没有进球"),
    _445_ny(445, "两队皆进球上半场/下半场", "Both Team To Score in 1H/2H","ny","两队都没有进球/两队都有进球"),
    _445_nn(445, "两队皆进球上半场/下半场", "Both Team To Score in 1H/2H","nn","两队都没有进球/两队都没有进球"),
    _446_yy(446, "主队均进球上半场/下半场", "Home 1H to Score/2H To Score","yy","有/有"),
    _446_yn(446, "主队均进球上半场/下半场", "Home 1H to Score/2H To Score","yn","有/没有"),
    _446_ny(446, "主队均进球上半场/下半场", "Home 1H to Score/2H To Score","ny","没有/有"),
    _446_nn(446, "主队均进球上半场/下半场", "Home 1H to Score/2H To Score","nn","没有/没有"),
    _447_yy(447, "客队均进球上半场/下半场", "Away 1H to Score/2H To Score","yy","有/有"),
    _447_yn(447, "客队均进球上半场/下半场", "Away 1H to Score/2H To Score","yn","有/没有"),
    _447_ny(447, "客队均进球上半场/下半场", "Away 1H to Score/2H To Score","ny","没有/有"),
    _447_nn(447, "客队均进球上半场/下半场", "Away 1H to Score/2H To Score","nn","没有/没有"),
    /**
     * Codes 601 to 617 mostly have one key 0 entry. 608 and 614 add a D entry after it, so
     * getByCode on those codes returns the 0 entry, while 610, 611, 615 and 616 list two keys
     * each.
     */
    _601_0(601, "淨胜分数14项", "FT Winning Margin 14 Way","0","0"),
    _602_0(602, "淨胜分数12项", "FT Winning Margin 12 Way","0","0"),
    _603_0(603, "赛节得分最高的球队", "FT Which team to score the highest","0","0"),
    _604_0(604, "最先得分球队", "FT Which team to score the first basket","0","0"),
    _605_0(605, "最后得分球队", "FT Which team to score the last basket","0","0"),
    _606_0(606, "上半场首先获得X分", "1H Race to X","0","0"),
    _607_0(607, "下半场首先获得X分", "2H Race to X","0","0"),
    _608_0(608, "上半场淨胜分数12项", "1H Winning Margin 12 Way","0","0"),
    _608_D(608, "上半场淨胜分数12项", "1H Winning Margin 12 Way","D","平局"),
    _609_0(609, "第X节让球盘", "Quarter X Handicap","0","0"),
    _610_O(610, "第X节大小盘", "Quarter X Over Under","O","大"),
    _610_U(610, "第X节大小盘", "Quarter X Over Under","U","小"),
    _611_O(611, "第X节单双盘", "Quarter X Over Under","O","单"),
    _611_E(611, "第X节单双盘", "Quarter X Over Under","E","双"),
    _612_0(612, "第X节独赢", "Quarter X Moneyline","0","0"),
    _613_0(613, "第X节首先获得Y分", "Quarter X Race To Y","0","0"),
    _614_0(614, "第X节的淨胜分数7项", "Quarter X Winning Margin 7","0","0"),
    _614_D(614, "第X节的淨胜分数7项", "Quarter X Winning Margin 7","D","平局"),
    _615_O(615, "第X节主队大小盘", "Quarter X Home Team Over","O","大"),
    _615_U(615, "第X节主队大小盘", "Quarter X Home Team Over","U","小"),
    _616_O(616, "第X节客队大小盘", "Quarter X Away Team Over","O","大"),
    _616_U(616, "第X节客队大小盘", "Quarter X Away Team Over","U","小"),
    _617_0(617, "第X节最后得分球队", "Quarter X Which team to score the last basket","0","0"),

    /**
     * Codes 2701 and 2702 give x the display name none instead of draw.
     */
    _2701_1(2701, "全场标准盘", "FT.1X2","1","主队"),
    _2701_x(2701, "全场标准盘", "FT.1X2","x","无"),
    _2701_2(2701, "全场标准盘", "FT.1X2","2","客队"),
    _2702_1(2702, "上半场.标准盘", "1H 1X2","1","主队"),
    _2702_x(2702, "上半场.标准盘", "1H 1X2","x","无"),
    _2702_2(2702, "上半场.标准盘", "1H 1X2","2","客队"),
    _2703_o(2703, "大小盘", "Over/Under","o","大"),
    _2703_u(2703, "大小盘", "Over/Under","u","小"),
    _2704_o(2704, "上半场大小盘", "1H Over/Under","o","大"),
    _2704_u(2704, "上半场大小盘", "1H Over/Under","u","小"),
    _2705_h(2705, "让球", "Handicap","h","主队"),
    _2705_a(2705, "让球", "Handicap","a","客队"),
    _2706_h(2706, "上半场让球", "1H Handicap","h","主队"),
    _2706_a(2706, "上半场让球", "1H Handicap","a","客队"),
    /**
     * _2707_aos uses lowercase aos where codes 405, 413 and 414 use AOS, so an other-score key
     * must be matched per code.
     */
    _2707_0(2707, "波胆", "Correct Score","0","0"),
    _2707_aos(2707, "波胆", "Correct Score","aos","其他"),
    _2799_0(2799, "溷合过关", "Mix Parlay","0","0"),

    /**
     * Codes 461 to 464 are declared after 2799, which confirms again that lookup order follows
     * declaration and not code value.
     */
    _461_o(461, "主队大小盘", "Home Team OU","o","大"),
    _461_u(461, "主队大小盘", "Home Team OU","u","小"),
    _462_o(462, "客队大小盘", "Away Team OU","o","大"),
    _462_u(462, "客队大小盘", "Away Team OU","u","小"),
    _463_o(463, "上半场主队大小盘", "1H Home Team OU","o","大"),
    _463_u(463, "上半场主队大小盘", "1H Home Team OU","u","小"),
    _464_o(464, "上半场客队大小盘", "1H Away Team OU","o","大"),
    _464_u(464, "上半场客队大小盘", "1H Away Team OU","u","小"),
    _448_H(448, "最后进球的队", "Last Goal Team","H","主队"),
    _448_A(448, "最后进球的队", "Last Goal Team","A","客队"),
    _448_NG(448, "最后进球的队", "Last Goal Team","NG","两者皆不"),
    /**
     * Code 449 keys join a double-chance pair (1X, 12 or 2X) with O or U. For example, 2XU reads
     * away or draw and under.
     */
    _449_1XO(449, "双重机会/总进球数", "Double Chance/All Goal","1XO","主/和局&大"),
    _449_1XU(449, "双重机会/总进球数", "Double Chance/All Goal","1XU","主/和局&小"),
    _449_12O(449, "双重机会/总进球数", "Double Chance/All Goal","12O","主/客&大"),
    _449_12U(449, "双重机会/总进球数", "Double Chance/All Goal","12U","主/客&小"),
    _449_2XO(449, "双重机会/总进球数", "Double Chance/All Goal","2XO","客/和局&大"),
    _449_2XU(449, "双重机会/总进球数", "Double Chance/All Goal","2XU","客/和局&小"),
    /**
     * Code 450 keys put odd or even first and over or under second, so the letter O means odd in
     * first place and over in second. For example, OO reads odd and over, and EO reads even and
     * over.
     */
    _450_OO(450, "单双盘/总进球数", "OE/All Goal","OO","单&大"),
    _450_OU(450, "单双盘/总进球数", "OE/All Goal","OU","单&小"),
    _450_EO(450, "单双盘/总进球数", "OE/All Goal","EO","双&大"),
    _450_EU(450, "单双盘/总进球数", "OE/All Goal","EU","双&小"),
    /**
     * Code 451 puts Y or N for both scoring in front of the double-chance pair. For example, N12
     * reads no and home or away.
     */
    _451_Y1X(451, "两队皆进球/双重机会", "All Team Score/Double Chance","Y1X","是&主/和局"),
    _451_Y12(451, "两队皆进球/双重机会", "All Team Score/Double Chance","Y12","是&主/客"),
    _451_Y2X(451, "两队皆进球/双重机会", "All Team Score/Double Chance","Y2X","是&客/和局"),
    _451_N1X(451, "两队皆进球/双重机会", "All Team Score/Double Chance","N1X","否&主/和局"),
    _451_N12(451, "两队皆进球/双重机会", "All Team Score/Double Chance","N12","否&主/客"),
    _451_N2X(451, "两队皆进球/双重机会", "All Team Score/Double Chance","N2X","否&客/和局"),
    _452_1H(452, "进球最多的半场", " Which Half Have Score Lots","1H","上半场"),
    _452_2H(452, "进球最多的半场", " Which Half Have Score Lots","2H","下半场"),
    _453_1(453, "上半场三项让分投注", "1H 3hhd Score","1","主队"),
    _453_x(453, "上半场三项让分投注", "1H 3hhd Score","x","无"),
    _453_2(453, "上半场三项让分投注", "1H 3hhd Score","2","客队"),
    /**
     * Code 454 keys put the double-chance pair before the first-scoring side H or A. For example,
     * 2XH reads away or draw with home scoring first, and NG stands for no goal.
     */
    _454_1XH(454, "双重机会/最先进球的队", "Double Chance/First Score Team","1XH","主/和局&主"),
    _454_12H(454, "双重机会/最先进球的队", "Double Chance/First Score Team","12H","主/客&主"),
    _454_2XH(454, "双重机会/最先进球的队", "Double Chance/First Score Team","2XH","客/和局&主"),
    _454_1XA(454, "双重机会/最先进球的队", "Double Chance/First Score Team","1XA","主/和局&客"),
    _454_12A(454, "双重机会/最先进球的队", "Double Chance/First Score Team","12A","主/客&客"),
    _454_2XA(454, "双重机会/最先进球的队", "Double Chance/First Score Team","2XA","客/和局&客"),
    _454_NG(454, "双重机会/最先进球的队", "Double Chance/First Score Team","NG","无进球"),
    /**
     * _455_NG is declared before _455_0, so getByCode(455) returns the no-goal entry rather than
     * the key 0 one.
     */
    _455_NG(455, "第一个进球时段", "First Score Time","NG","无进球"),
    _455_0(455, "第一个进球时段", "First Score Time","0","0"),
    _456_YH(456, "上半场两队皆进球/赛果", "1H All Team Score/Score","YH","是/主"),
    _456_YA(456, "上半场两队皆进球/赛果", "1H All Team Score/Score","YA","是/客"),
    _456_YD(456, "上半场两队皆进球/赛果", "1H All Team Score/Score","YD","是/和局"),
    _456_NH(456, "上半场两队皆进球/赛果", "1H All Team Score/Score","NH","否/主"),
    _456_NA(456, "上半场两队皆进球/赛果", "1H All Team Score/Score","NA","否/客"),
    _456_ND(456, "上半场两队皆进球/赛果", "1H All Team Score/Score","ND","否/和局"),
    _457_YO(457, "上半场两队皆进球/总进球数", "1H All Team Score/All Goal","YO","是&大"),
    _457_YU(457, "上半场两队皆进球/总进球数", "1H All Team Score/All Goal","YU","是&小"),
    _457_NO(457, "上半场两队皆进球/总进球数", "1H All Team Score/All Goal","NO","否&大"),
    _457_NU(457, "上半场两队皆进球/总进球数", "1H All Team Score/All Goal","NU","否&小"),
    /**
     * Codes 458 and 459 list 1, 2, X with X last and uppercase, so getByCode(458) returns _458_1.
     */
    _458_1(458, "亚洲1x2", "Asian 1X2","1","FT Asian.1"),
    _458_2(458, "亚洲1x2", "Asian 1X2","2","FT Asian.2"),
    _458_X(458, "亚洲1x2", "Asian 1X2","X","FT Asian.X"),
    _459_1(459, "上半场亚洲1x2", "1H Asian 1X2","1","FT Asian.1"),
    _459_2(459, "上半场亚洲1x2", "1H Asian 1X2","2","FT Asian.2"),
    _459_X(459, "上半场亚洲1x2", "1H Asian 1X2","X","FT Asian.X"),
    _460_0(460, "哪个球队会赢5+球", "Which Team Win 5 Goals","0","0"),
    /**
     * Code 143 sits among the later codes, and its lowercase keys join the result (h, d or a) with
     * o or u. For example, au reads away and under.
     */
    _143_ho(143, "上半场赛果/总进球数", "1H Score/All Goal","ho","主场/大"),
    _143_do(143, "上半场赛果/总进球数", "1H Score/All Goal","do","平手/大"),
    _143_hu(143, "上半场赛果/总进球数", "1H Score/All Goal","hu","主场/小"),
    _143_du(143, "上半场赛果/总进球数", "1H Score/All Goal","du","平手/小"),
    _143_ao(143, "上半场赛果/总进球数", "1H Score/All Goal","ao","客队/大"),
    _143_au(143, "上半场赛果/总进球数", "1H Score/All Goal","au","客队/小"),
    /**
     * Codes 2801 to 2812 mix lowercase h and a with uppercase X, O and U across neighbouring
     * codes. 2802 uses X, while 2701 uses x for the same kind of three-way market.
     */
    _2801_h(2801, "比赛获胜者", "Win Team","h","主队"),
    _2801_a(2801, "比赛获胜者", "Win Team","a","客队"),
    _2802_1(2802, "上半场赢家", "1H Win Team","1","主队"),
    _2802_X(2802, "上半场赢家", "1H Win Team","X","无"),
    _2802_2(2802, "上半场赢家", "1H Win Team","2","客队"),
    _2803_O(2803, "大小盘", "OU","O","大"),
    _2803_U(2803, "大小盘", "OU","U","小"),
    _2804_O(2804, "上半场大小盘", "1H OU","O","大"),
    _2804_U(2804, "上半场大小盘", "1H OU","U","小"),
    _2805_h(2805, "让球", "HHD Team","h","主队"),
    _2805_a(2805, "让球", "HHD Team","a","客队"),
    _2806_h(2806, "上半场让球", "1H HHD Team","h","主队"),
    _2806_a(2806, "上半场让球", "1H HHD Team","a","客队"),
    _2807_0(2807, "淨胜分数6项", "Score 6","0","0"),
    _2808_0(2808, "上半场淨胜分数7项", "Score 7","0","0"),
    _2808_D(2808, "上半场淨胜分数7项", "Score 7","D","平手"),
    _2809_h(2809, "全场首先获得", "First Win Team","h","主队"),
    _2809_a(2809, "全场首先获得", "First Win Team","a","客队"),
    _2811_O(2811, "主队大小盘", "Home Team OU","O","大"),
    _2811_U(2811, "主队大小盘", "Home Team OU","U","小"),
    _2812_O(2812, "客队大小盘", "Away Team OU","O","大"),
    /**
     * The semicolon after this constant ends the list, so new constants must go before it. A new
     * entry is only reachable through getByCode if no constant declared earlier already uses its
     * code.
     */
    _2812_U(2812, "客队大小盘", "Away Team OU","U","小");


    /**
     * Runs once per constant while the enum initialises, storing the five arguments as given.
     * Nothing is checked, so a repeated code, key or identifier suffix is accepted without
     * complaint.
     */
    SportBetType(int code, String cnName, String enName, String key, String keyName) {
        this.code = code;
        CnName = cnName;
        EnName = enName;
        this.key = key;
        this.keyName = keyName;
    }

    /**
     * Market code shared by all selections of one market, so it is not unique; code 90 alone has
     * 104 constants. Like the other fields, it is package-private and not final, so classes in the
     * same package can assign it directly.
     */
    int code;
    /**
     * Chinese market name. It usually repeats across a code but varies inside codes 1311, 1312,
     * 1316 and 1317, where it names the set.
     */
    String CnName;
    String EnName;
    /**
     * Selection key, meaningful only alongside code; letter case and separators differ from code
     * to code.
     */
    String key;
    /**
     * Display name of the selection, or 0 on entries that stand for a whole market with no listed
     * selections.
     */
    String keyName;


    /**
     * This is the value getByCode compares against, read afresh on every lookup.
     */
    public int getCode() {
        return code;
    }

    /**
     * Changing a code moves a constant between getByCode results for the whole JVM. For example,
     * _1_h.setCode(2) makes getByCode(1) return _1_a, and makes getByCode(2) return _1_h because
     * it is declared before _2_h.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getCnName() {
        return CnName;
    }

    /**
     * Like the other setters, this writes to the single shared constant, so every later getCnName
     * sees the new value.
     */
    public void setCnName(String cnName) {
        CnName = cnName;
    }

    public String getEnName() {
        return EnName;
    }

    public void setEnName(String enName) {
        EnName = enName;
    }

    public String getKey() {
        return key;
    }

    /**
     * A new key does not change name(), so getTypeByName still resolves the constant by its
     * original identifier; _401_H stays _401_H whatever key it holds.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * Streams values(), a fresh array of all constants in declaration order, and returns the first
     * whose code equals the argument. A code no constant uses, such as 9 or 19, returns null, so
     * callers must check. Each call walks the list from the start, so later-declared codes cost
     * more steps.
     */
    public static SportBetType getByCode(int code) {
        return  Stream.of(SportBetType.values()).filter(sbt->sbt.getCode()==code).findFirst().orElse(null);
    }

    /**
     * 通过枚举名称获取
     */
    public static  SportBetType getTypeByName(String name) {
        // Matching is exact and case-sensitive on the identifier, including the leading
        // underscore: _170_B resolves but _170_b gives null. Only IllegalArgumentException is
        // caught, so the NullPointerException that Enum.valueOf throws for a null name reaches the
        // caller.
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Times a single getTypeByName call in milliseconds and prints the elapsed time to standard
     * error, discarding the looked-up constant. The enum is already initialised when the clock
     * starts, since running main initialises this class first.
     */
    public static void main(String[] args) {
        long time= System.currentTimeMillis();
        getTypeByName("_170_B");
        System.err.println(System.currentTimeMillis()-time);
    }
}
