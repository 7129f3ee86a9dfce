/*
 * Catalogue of betting-market feeds, each with a lowercase string name, an int type code, a sport
 * label, a market description, a catalog and a sport type. The static lookups scan values() in
 * declaration order and differ in what they do on a miss. getSportType(int) returns null,
 * getByName returns Unknown, getType returns -1, getName returns "", and getDesc and isFt throw.
 * Unknown is a sentinel with code -1 and name "0", left out of getAll.
 */
package com.cz.gameplat.sports.constants;

import com.cz.framework.JsonUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public enum SportTypeEnum {
    BK_FT_ALL("bk_ft_all", 1, "篮球", "今日赛事", 2, 2),
    BK_FT_P3("bk_ft_p3", 2, "篮球", "今日综合过关", 2, 2),
    BK_FU_ALL("bk_fu_all", 3, "篮球", "早盘赛事", 3, 2),
    BK_FU_P3("bk_fu_p3", 4, "篮球", "早盘综合过关", 3, 2),
    BK_RB_RE("bk_rb_re", 5, "篮球", "滚球", 1, 2),
    FT_FT_F("ft_ft_f", 6, "足球", "今日半全场", 2, 1),
    FT_FT_HPD("ft_ft_hpd", 7, "足球", "今日上半场波胆", 2, 1),
    FT_FT_P3("ft_ft_p3", 8, "足球", "今日综合过关", 2, 1),
    FT_FT_PD("ft_ft_pd", 9, "足球", "今日波胆", 2, 1),
    FT_FT_R("ft_ft_r", 10, "足球", "今日单式", 2, 1),
    FT_FT_T("ft_ft_t", 11, "足球", "今日总入球", 2, 1),
    FT_FU_F("ft_fu_f", 12, "足球", "早盘半全场", 3, 1),
    FT_FU_HPD("ft_fu_hpd", 13, "足球", "早盘上半场波胆", 3, 1),
    FT_FU_P3("ft_fu_p3", 14, "足球", "早盘综合过关", 3, 1),
    FT_FU_PD("ft_fu_pd", 15, "足球", "早盘波胆", 3, 1),
    FT_FU_R("ft_fu_r", 16, "足球", "早盘单式", 3, 1),
    FT_FU_T("ft_fu_t", 17, "足球", "早盘总入球", 3, 1),
    FT_RB_RE("ft_rb_re", 18, "足球", "滚球", 1, 1),
    Unknown("0", -1, "", "", 0, 0);

    private int type;

    private String name;
    private String sport;
    private String desc;
    private int catalog; //1，传统滚球，2，今日赛事，3，早盘赛事
    private int sportType; //1,足球，2，篮球

    public int getSportType() {
        return sportType;
    }

    SportTypeEnum(String name, int type, String sport, String desc, int catalog, int sportType) {
        this.name = name;
        this.type = type;
        this.desc = desc;
        this.sport = sport;
        this.catalog = catalog;
        this.sportType=sportType;
    }

    public static String getDesc(int type) {
        // findFirst().get() throws NoSuchElementException when no constant has this code, for
        // example 99.
        return Arrays.stream(SportTypeEnum.values()).filter(e -> e.getType() == type).findFirst().get().getDesc();
    }

    public int getCatalog() {
        return catalog;
    }

    public String getDesc() {
        return desc;
    }

    public String getSport() {
        return sport;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null on a miss, unlike getByName. An input of -1 returns Unknown, because Unknown
     * carries that code.
     */
    public static SportTypeEnum getSportType(int val) {
        for (SportTypeEnum sportType : SportTypeEnum.values()) {
            if (sportType.type == val) {
                return sportType;
            }
        }
        return null;
    }


    /**
     * Compares without regard to case, so "BK_RB_RE" finds BK_RB_RE. A null or unmatched name
     * falls through to Unknown.
     */
    public static SportTypeEnum getByName(String name) {
        for (SportTypeEnum s : SportTypeEnum.values()) {
            if (s.getName().equalsIgnoreCase(name)) {
                return s;
            }
        }

        return Unknown;
    }

    /**
     * The input is lowercased and trimmed before an exact match, so " BK_RB_RE " gives 5. A null
     * name throws NullPointerException. A miss gives -1, which is also the code that "0" resolves
     * to through Unknown.
     */
    public static int getType(String name) {
        for (SportTypeEnum s : SportTypeEnum.values()) {
            if (name.toLowerCase().trim().equals(s.name)) {
                return s.type;
            }
        }
        return -1;
    }

    /**
     * A miss returns "". An input of -1 returns "0", Unknown's name.
     */
    public static String getName(int value) {
        for (SportTypeEnum s : SportTypeEnum.values()) {
            if (value == s.type) {
                return s.name;
            }
        }
        return "";
    }

    /**
     * Map keys repeat the field names; toString serialises this map through JsonUtil.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> data = new HashMap<>();
        data.put("name", name);
        data.put("type", type);
        data.put("desc", desc);
        data.put("sport", sport);
        data.put("catalog", catalog);
        data.put("sportType", sportType);
        return data;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(toMap());
    }

    public static boolean isFt(String name) {
        // The match on name is exact and case-sensitive. A miss throws NoSuchElementException. The
        // result is true only when the entry's sport label equals FT_FT_F's, so every FT_* name
        // gives true, and BK_* names and "0" give false.
        return FT_FT_F.getSport().equals(Arrays.stream(SportTypeEnum.values()).filter(e -> e.getName().equals(name)).findFirst().get().getSport());
    }

    public static List<SportTypeEnum> getAll() {
        // Yields the 18 real entries in declaration order, without Unknown.
        return Arrays.stream(SportTypeEnum.values()).filter(e -> !Unknown.equals(e)).collect(Collectors.toList());
    }
}
