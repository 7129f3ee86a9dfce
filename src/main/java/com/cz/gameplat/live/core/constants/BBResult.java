/*
 * Maps a result code reported for a bet, scoped by numeric game kind, to a display name and a
 * settlement state taken from SettleTypes. The same code can mean different things in different
 * kinds. For example, "0" is settled for kind 1 but unsettled for kinds 3, 5, 12 and 15. Lookups
 * therefore need both the code and the kind. getBBResult is the single lookup path and returns
 * null for any pair not listed.
 */
package com.cz.gameplat.live.core.constants;

import org.apache.commons.lang.StringUtils;

public enum BBResult {
    /**
     * For kind 1, the code alone decides settlement. N, X and S stay unsettled; C, D and F are
     * cancelled; W, L, LW, LL and 0 are settled.
     */
    SPORT_N("N", 1, "没有结果", SettleTypes.NO.getValue()),
    SPORT_C("C", 1, "注销", SettleTypes.CANCEL.getValue()),
    SPORT_W("W", 1, "赢", SettleTypes.YES.getValue()),
    SPORT_L("L", 1, "输", SettleTypes.YES.getValue()),
    SPORT_LW("LW", 1, "赢一半", SettleTypes.YES.getValue()),
    SPORT_LL("LL", 1, "输一半", SettleTypes.YES.getValue()),
    SPORT_0("0", 1, "平手", SettleTypes.YES.getValue()),
    SPORT_D("D", 1, "未接受", SettleTypes.CANCEL.getValue()),
    SPORT_F("F", 1, "非法下注注销", SettleTypes.CANCEL.getValue()),
    SPORT_X("X", 1, "未结算", SettleTypes.NO.getValue()),
    SPORT_S("S", 1, "等待中", SettleTypes.NO.getValue()),


    VEDIO_F1("-1", 3, "注销", SettleTypes.CANCEL.getValue()),
    VEDIO_0("0", 3, "未结算", SettleTypes.NO.getValue()),
    VEDIO_1("1", 3, "结算", SettleTypes.YES.getValue()),

    ELEC_F1("-1", 5, "注销", SettleTypes.CANCEL.getValue()),
    ELEC_1("1", 5, "赢", SettleTypes.YES.getValue()),
    ELEC_200("200", 5, "输", SettleTypes.YES.getValue()),
    ELEC_0("0", 5, "未结算", SettleTypes.NO.getValue()),
    ELEC_F77("-77", 5, "未结算", SettleTypes.NO.getValue()),

    LOTTERY_W("W", 12, "赢", SettleTypes.YES.getValue()),
    LOTTERY_L("L", 12, "输", SettleTypes.YES.getValue()),
    LOTTERY_N("N", 12, "平手", SettleTypes.YES.getValue()),
    LOTTERY_0("0", 12, "没有结果", SettleTypes.NO.getValue()),
    LOTTERY_N2("N2", 12, "注销", SettleTypes.CANCEL.getValue()),


    D3D_F1("-1", 15, "注销", SettleTypes.CANCEL.getValue()),
    D3D_1("1", 15, "赢", SettleTypes.YES.getValue()),
    D3D_200("3", 15, "输", SettleTypes.YES.getValue()),
    D3D_0("0", 15, "未结算", SettleTypes.NO.getValue()),
    D3D_F77("-77", 15, "未结算", SettleTypes.NO.getValue()),


    /**
     * Kinds 101 and 102 share the same seven codes with the same settlement states. NA and C
     * cancel, N and X stay unsettled, and D, W and L are settled.
     */
    BB_BYDS_C("C", 101, "注销", SettleTypes.CANCEL.getValue()),
    BB_BYDS_X("X", 101, "未结算", SettleTypes.NO.getValue()),
    BB_BYDS_D("D", 101, "平手", SettleTypes.YES.getValue()),
    BB_BYDS_NA("NA", 101, "未接受", SettleTypes.CANCEL.getValue()),
    BB_BYDS_N("N", 101, "没有结果", SettleTypes.NO.getValue()),
    BB_BYDS_W("W", 101, "成功/赢", SettleTypes.YES.getValue()),
    BB_BYDS_L("L", 101, "输", SettleTypes.YES.getValue()),

    BB_BYDR_C("C", 102, "注销", SettleTypes.CANCEL.getValue()),
    BB_BYDR_X("X", 102, "未结算", SettleTypes.NO.getValue()),
    BB_BYDR_D("D", 102, "平手", SettleTypes.YES.getValue()),
    BB_BYDR_NA("NA", 102, "未接受", SettleTypes.CANCEL.getValue()),
    BB_BYDR_N("N", 102, "没有结果", SettleTypes.NO.getValue()),
    BB_BYDR_W("W", 102, "成功/赢", SettleTypes.YES.getValue()),
    BB_BYDR_L("L", 102, "输", SettleTypes.YES.getValue());

    private String value;
    private String name;
    private Integer gameKind;
    private Integer settle;

    BBResult(String value, Integer gameKind, String name, Integer settle) {
        this.value = value;
        this.name = name;
        this.gameKind = gameKind;
        this.settle = settle;
    }

    /**
     * Returns null early for a null or empty code via StringUtils.isEmpty. It then scans the
     * constants for one whose kind and code both match. No two constants share a kind and code, so
     * the first match is the only one. Example: ("-1", 5) returns ELEC_F1, whose settlement is the
     * cancelled state.
     */
    public static BBResult getBBResult(String value, int gameKind) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }

        BBResult[] vs = values();
        for (BBResult r : vs) {
            // getGameKind returns a boxed Integer, and comparing it with the int parameter unboxes
            // it. This is therefore a numeric comparison, not a reference check.
            if (r.getGameKind() == gameKind) {
                if (r.getValue().equals(value)) {
                    return r;
                }
            }
        }
        return null;
    }

    public String getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }

    public Integer getGameKind() {
        return this.gameKind;
    }


    public Integer getSettle() {
        return settle;
    }
}
