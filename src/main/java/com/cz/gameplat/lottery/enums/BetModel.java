/*
 * Maps the bet mode codes 0, 1 and 2 to a stake multiplier of 1.0, 0.1 or 0.01 and a label; both
 * static lookups scan every constant by code.
 */
package com.cz.gameplat.lottery.enums;

/**
 * 玩法-投注模式-enum
 *
 */

public enum BetModel {

    yuan(0, 1.0, "元"),
    jue(1, 0.1, "角"),
    fen(2, 0.01, "分");

    public Double getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return this.type;
    }

    Double value;
    int type;
    String desc;

    BetModel(int type, Double value, String desc) {
        this.type = type;
        this.value = value;
        this.desc = desc;
    }

    public static Double getValue(Integer type) {
        for (BetModel m : BetModel.values()) {
            if (m.type == type) {
                return m.getValue();
            }
        }
        // An unknown code gives 0.0 here but null from get; a null argument throws
        // NullPointerException when unboxed in the comparison.
        return 0.0;
    }

    public static BetModel get(int type) {
        for (BetModel s : BetModel.values()) {
            if(type==s.getType())
                return s;
        }
        return null;
    }
}
