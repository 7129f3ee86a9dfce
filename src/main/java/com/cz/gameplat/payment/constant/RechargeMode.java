/*
 * Maps each recharge mode to its own int code and to the transaction-type code from TranTypes that
 * records the same kind of recharge. The constants are built once from TranTypes, so bank
 * transfer, online pay and manual recharge always follow whatever codes that enum returns.
 */
package com.cz.gameplat.payment.constant;

import com.cz.gameplat.lottery.enums.TranTypes;

import java.util.Optional;
import java.util.stream.Stream;

public enum RechargeMode {
    /**
     * 银行转账
     */
    TRANSFER(1, TranTypes.BANK_RECH.getValue()),

    /**
     * 在线支付
     */
    ONLINE_PAY(2, TranTypes.RECH.getValue()),

    /**
     * 人工充值
     */
    MANUAL(3, TranTypes.TRANSFER_IN.getValue());

    private int value;

    /**
     * 相同充值方式对应的流水类型
     */
    private int tranType;

    RechargeMode(int value, int tranType) {
        this.value = value;
        this.tranType = tranType;
    }

    public int getValue() {
        return value;
    }

    public int getTranType() {
        return tranType;
    }

    /**
     * Finds the mode by a linear scan over the constants and returns its transaction type. For
     * example, 2 yields the code of TranTypes.RECH, while an unknown code such as 5 yields null,
     * which is why the return type is a boxed Integer.
     */
    public static Integer getTranType(int rechargeMode) {
        Optional<RechargeMode> optional =
                Stream.of(RechargeMode.values()).filter(mode -> mode.getValue() == rechargeMode).findFirst();
        return optional.isPresent() ? optional.get().getTranType() : null;
    }

}
