package com.cz.gameplat.user.enums;

/**
 * 出款操作方式: manual payout (no proxy-pay merchant) or automatic payout through a proxy-pay merchant.
 */
public enum OprateMode {

    /** 人工出款 */
    OPRATE_MANUAL(1),

    /** 自动出款 (第三方代付) */
    OPRATE_ATUO(2);

    private int value;

    OprateMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
