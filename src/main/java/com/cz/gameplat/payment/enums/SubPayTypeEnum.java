/*
 * Enumerates sub pay type constants, each holding the code string stored in
 * pay_account.sub_pay_type; there is one constant.
 */
package com.cz.gameplat.payment.enums;

/**
 * 收款账户子类型 (pay_account.sub_pay_type).
 */
public enum SubPayTypeEnum {

    /**
     * 公众号
     */
    OFFICIAL_ACCOUNTS("official_accounts");

    private String code;

    SubPayTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
