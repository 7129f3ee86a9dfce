/*
 * Describes each esports bet type by numeric code, Chinese name, owning game, question text,
 * preset flag and the result properties its settlement compares. The static helpers scan values()
 * linearly to map a code or name to an entry. Each helper answers a failed lookup differently: an
 * exception, null, -1, false or an empty string.
 */
package com.cz.gameplat.esports.constants;

import java.util.Arrays;

/**
 * 赛事玩法类型
 */
public enum EsportsCompetitionTypeEnum {


    /**
     * The property names are the result fields whose comparison settles this type, e.g. scoreH
     * against scoreC decides KG_WIN.
     */
    KG_WIN(1, "胜", EsportsGameEnum.KG, "哪个队伍获得胜利?", false,
            new String[]{"scoreH", "scoreC"}), //胜利

    KG_FB(2, "一血", EsportsGameEnum.KG, "哪个队伍率先获得一血?", false,
            new String[]{"firstBloodTeam"}), //一血
    KG_FT(3, "一塔", EsportsGameEnum.KG, "哪个队伍获率先推掉对方第一座塔?", false,
            new String[]{"firstTowerTeam"}), //一塔

    KG_FBD(4, "第一只主宰", EsportsGameEnum.KG, "哪个队伍率先击杀第一只主宰?", false,
            new String[]{"firstBigDragonTeam"}), // 第一只主宰

    KG_FSD(5, "第一只暴君", EsportsGameEnum.KG, "哪个队伍率先击杀第一只暴君?", false,
            new String[]{"firstSmallDragonTeam"}), // 第一只暴君


    KG_KILLERS_WIN(6, "击杀胜", EsportsGameEnum.KG, "谁击杀数更多?", false,
            new String[]{"hKillers", "cKillers"}), //击杀胜
    KG_KILLERS(7, "人头数", EsportsGameEnum.KG, "比赛获取的人头数?", true,
            new String[]{"hKillers", "cKillers"}), //人头数


    KG_ASSITS(8, "助攻数", EsportsGameEnum.KG, "比赛获取的助攻数?", true,
            new String[]{"hAssists", "cAssists"}), //助攻数
    KG_ASSITS_WIN(9, "助攻胜", EsportsGameEnum.KG, "哪个队伍助攻数更多?", false,
            new String[]{"hAssists", "cAssists"}), //助攻胜


    KG_TOWERS_WIN(10, "破塔胜", EsportsGameEnum.KG, "哪个队伍的破塔数更多?", false,
            new String[]{"hTowers", "cTowers"}), //破塔胜

    KG_MONEY_WIN(11, "经济胜", EsportsGameEnum.KG, "哪个队伍获得的金钱数更多?", false,
            new String[]{"hMoney", "cMoney"}), //经济胜

    KG_TIMES(12, "比赛时长", EsportsGameEnum.KG, "比赛会持续多长时间结束?", true,
            new String[]{"duration"}),

    KG_SCORE(13, "比分", EsportsGameEnum.KG, "比分是多少?", true,
            new String[]{"scoreH", "scoreC"}),

    /**
     * An empty array means no single result property settles this type.
     */
    KG_ROUNDS(14, "局数", EsportsGameEnum.KG, "比赛会打多少局?", true, new String[0]),
    KG_SINGLE_DOUBLE(15, "单双", EsportsGameEnum.KG, "比赛比分总和单双?", true, new String[0]),
    KG_LET_POINTS(16, "让分", EsportsGameEnum.KG, "主客队比分让分?", true, new String[0]),
    KG_ARRIVE_KILL(17, "率先获得X个击杀", EsportsGameEnum.KG, "率先获得X个击杀的战队是？", true,
            new String[]{"hKillers", "cKillers"}),
    KG_BIG_SMALL(18, "比分大小", EsportsGameEnum.KG, "比分大小是？", true, new String[0]),
    ;

    /**
     * The type codes run 1 to 18, and the lookup helpers assume each code is used only once.
     */
    EsportsCompetitionTypeEnum(int type, String name, EsportsGameEnum game, String desc, boolean hasPreSet,
            String[] relateProperties) {
        this.type = type;
        this.name = name;
        this.game = game;
        this.desc = desc;
        this.hasPreSet = hasPreSet;
        this.relateProperties = relateProperties;
    }


    int type;

    /**
     * 显示中文名称
     */
    String name;

    EsportsGameEnum game;

    /**
     * 描述
     */
    String desc;

    boolean hasPreSet;      //是否已经预设，true：已预设，false：未预设

    /**
     * 此类型玩法的结算结果可通过的属性比较得出
     */
    String[] relateProperties;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public EsportsGameEnum getGame() {
        return game;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isHasPreSet() {
        return hasPreSet;
    }

    /**
     * Returns the enum's own array, so a caller that writes into it changes the entry for every
     * later reader.
     */
    public String[] getRelateProperties() {
        return relateProperties;
    }

    public static String getDesc(int type) {
        // Uses Optional.get, so an unknown code such as 99 throws NoSuchElementException instead
        // of returning a default.
        return Arrays.stream(values()).filter(e -> e.getType() == type).findFirst().get().getDesc();
    }

    /**
     * Returns null for an unknown code, so callers must check before dereferencing.
     */
    public static EsportsCompetitionTypeEnum getByType(int type) {
        for (EsportsCompetitionTypeEnum esportsType : EsportsCompetitionTypeEnum.values()) {
            if (esportsType.type == type) {
                return esportsType;
            }
        }
        return null;
    }

    public static int getType(String name) {
        for (EsportsCompetitionTypeEnum s : values()) {
            // The input is trimmed and lower-cased, then matched against the Chinese display name,
            // so " 胜 " gives 1. A null name throws NullPointerException, and a name with no match
            // gives -1.
            if (name.toLowerCase().trim().equals(s.name)) {
                return s.type;
            }
        }
        return -1;
    }

    /**
     * An unknown code gives false, the same answer as a type that is not preset.
     */
    public static boolean getHasPreSet(int type) {
        for (EsportsCompetitionTypeEnum s : values()) {
            if (type == s.type) {
                return s.hasPreSet;
            }
        }
        return false;
    }


    /**
     * An unknown code gives an empty string rather than null.
     */
    public static String getName(int type) {
        for (EsportsCompetitionTypeEnum esports : EsportsCompetitionTypeEnum.values()) {
            if (type == esports.type) {
                return esports.name;
            }
        }
        return "";
    }


}
