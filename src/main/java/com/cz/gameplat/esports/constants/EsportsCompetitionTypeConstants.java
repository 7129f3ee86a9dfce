package com.cz.gameplat.esports.constants;

/**
 * 赛事玩法类型
 */
public class EsportsCompetitionTypeConstants {


    /**
     * These codes duplicate the type codes in EsportsCompetitionTypeEnum. Keep both in step,
     * because getByType returns null for a code the enum lacks.
     */
    public final static int KG_WIN = 1;//胜利
    public final static int KG_FB = 2; //一血
    public final static int KG_FT = 3; //一塔
    public final static int KG_FBD = 4; // 第一只主宰
    public final static int KG_FSD = 5; // 第一只暴君
    public final static int KG_KILLERS_WIN = 6; //击杀胜
    public final static int KG_KILLERS = 7; //人头数
    public final static int KG_ASSITS = 8; //助攻数
    public final static int KG_ASSITS_WIN = 9; //助攻胜
    public final static int KG_TOWERS_WIN = 10; //破塔胜
    public final static int KG_MONEY_WIN = 11;//经济胜
    public final static int KG_TIMES = 12; //比赛时长
    public final static int KG_SCORE = 13; //比分
    public final static int KG_ROUNDS = 14; //局数
    public final static int KG_SINGLE_DOUBLE = 15; //单双
    public final static int KG_LET_POINTS = 16; //让分
    public final static int KG_ARRIVE_KILL = 17; //率先获得X个击杀
    public final static int KG_BIG_SMALL = 18; //大小

}
