/*
 * Maps a round number to a Chinese label, with 0 meaning the whole match and 1 to 9 single games.
 */
package com.cz.gameplat.esports.constants;

public enum MatchRound {

    Full(0, "全场"),
    One(1, "第一局"),
    Two(2, "第二局"),
    Three(3, "第三局"),
    Four(4, "第四局"),
    Five(5, "第五局"),
    Six(6, "第六局"),
    Seven(7, "第七局"),
    Eight(8, "第八局"),
    Nine(9, "第九局"),
    Unknown(-1, "")
    ;

    MatchRound(int round, String desc) {
        this.round = round;
        this.desc = desc;
    }

    int round;

    String desc;

    /**
     * Any round outside -1 to 9, such as 10, returns Unknown rather than null.
     */
    public static MatchRound getByRound(int round) {
        for (MatchRound mr : values()) {
            if (mr.getRound() == round) {
                return mr;
            }
        }
        return Unknown;
    }

    public int getRound() {
        return round;
    }

    public String getDesc() {
        return desc;
    }
}
