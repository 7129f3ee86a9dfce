/*
 * Lists the balances money can move between: the local account, balances held on external game
 * platforms, and two direction markers. Each constant carries a label, a type (0 for the local
 * account, 1 for platform balances and IN, 2 for OUT) and a lowercase code. The static helpers
 * work on codes: isLive checks for type 1, isSelfOut uses it to decide a transfer's direction, and
 * get maps a code back to its constant.
 */
package com.cz.gameplat.live.core.constants;

import com.cz.framework.exception.BusinessException;

/**
 * 转账类型
 */
public enum TransferTypes {
    SELF("账户余额", 0, "self"),
    AG("AG余额", 1, "ag"),
    DG("DG余额", 1, "dg"),
    M8("M8余额", 1, "m8"),
    MG("MG余额", 1, "mg"),
    OG("OG余额", 1, "og"),
    DS("DS余额", 1, "ds"),
    LMG("LMG余额", 1, "lmg"),
    BBIN("BBIN余额", 1, "bbin"),
    PT("PT余额", 1, "pt"),
    KY("开元棋牌余额", 1, "ky"),
    CQ9("CQ9余额", 1, "cq9"),
    JB("金宝棋牌余额", 1, "jb"),
    SB("沙巴体育余额", 1, "sb"),
    HB("HB余额", 1, "hb"),
    JDB("JDB余额", 1, "jdb"),
    PG("PG余额", 1, "pg"),
    PT2("PT2余额", 1, "pt2"),
    GG("GG余额", 1, "gg"),
    QLY("棋乐游余额", 1, "qly"),
    IN("额度转入", 1, "in"),
    OUT("额度转出", 2, "out"),
    ;

    private String code;

    private String name;

    private Integer type;

    TransferTypes(String name, Integer type, String code) {
        this.code = code;
        this.name = name;
        this.type = type;
    }

    /**
     * Returns true when money leaves the local account (out "self", in "ag") and false when it
     * comes back (out "ag", in "self"). Any other pair, such as "ag" to "dg" or "self" to "self",
     * throws BusinessException.
     */
    public static boolean isSelfOut(String out, String in) throws BusinessException {
        if (SELF.getCode().equals(out) && TransferTypes.isLive(in)) {
            return true;
        } else if (SELF.getCode().equals(in) && TransferTypes.isLive(out)) {
            return false;
        }

        throw new BusinessException("UC/TRANSFER_TYPE_ERROR", "额度转换参数不正确", null);
    }

    /**
     * Because IN also has type 1, "in" counts as a platform code here, while "self" and "out" do
     * not. A null code returns false.
     */
    public static boolean isLive(String code) {
        TransferTypes[] vs = TransferTypes.values();
        for (TransferTypes t : vs) {
            if (t.getType() == 1 && t.getCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs an exact, case-sensitive match on the code, so "AG" or an unknown code returns null.
     */
    public static TransferTypes get(String code) {
        TransferTypes[] vs = TransferTypes.values();
        for (TransferTypes t : vs) {
            if (t.getCode().equals(code)) {
                return t;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }
}
