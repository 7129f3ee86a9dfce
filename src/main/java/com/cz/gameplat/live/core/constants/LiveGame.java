/*
 * Lists the supported live game platforms, each with a lowercase code, a display name and a
 * bet-time description. The code is the key for both lookups. getBeanName derives a DAO bean name
 * from it and throws for unknown codes, while getName falls back to an empty string.
 */
package com.cz.gameplat.live.core.constants;

import com.cz.framework.exception.BusinessException;

public enum LiveGame {
    AG("ag","AG","美东"),
    BBIN("bbin","BBIN","美东"),
    LMG("lmg","LMG","北京"),
    MG("mg","MG","UTC"),
    OG("og","OG","北京"),
    DS("ds","DS","北京"),
    DG("dg","DG","北京"),
    PT("pt","PT","北京"),
    M8("m8","M8","北京"),
    KY("ky","开元棋牌","北京"),
    CQ9("cq9","CQ9","美东"),
    JB("jb","金宝棋牌","北京"),
    SB("sb","沙巴体育","美东"),
    PG("pg","PG","美东"),
    WZRY("wzry","王者荣耀","北京"),
    HB("hb","HB","UTC"),
    JDB("jdb","JDB","美东"),
    PT2("pt2","PT2","UTC"),
    GG("gg","GG","北京"),
    QLY("qly","棋乐游","北京");


    LiveGame(String code, String name,String betTimeDesc) {
        this.code = code;
        this.name = name;
        this.betTimeDesc = betTimeDesc;
    }

    private String code;

    private String name;

    private String betTimeDesc;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getBetTimeDesc() {
        return betTimeDesc;
    }

    /**
     * Returns the matched constant's code plus "BetRecordDao", so "og" gives "ogBetRecordDao".
     * Matching is case-sensitive, so "OG" reaches the throw and raises BusinessException with the
     * live/game_not_exist key.
     */
    public static String getBeanName(String code) throws BusinessException {
        for (LiveGame game : LiveGame.values()) {
            if (game.getCode().equals(code)) {
                return game.getCode() + "BetRecordDao";
            }
        }
        throw new BusinessException("live/game_not_exist", "真人游戏不存在", null);
    }

    /**
     * Uses the same case-sensitive scan, but an unknown or null code returns an empty string
     * instead of throwing.
     */
    public static String getName(String code) {
        for (LiveGame game : LiveGame.values()) {
            if (game.getCode().equals(code)) {
                return game.getName();
            }
        }
        return "";
    }
}
