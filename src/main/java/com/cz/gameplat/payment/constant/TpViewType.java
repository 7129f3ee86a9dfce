/*
 * Lists how a third-party payment page is shown, by redirect (0), QR code (1) or WAP (2).
 */
package com.cz.gameplat.payment.constant;

public enum TpViewType {
    /**
     * 重定向
     */
    REDIRECT(0),

    /**
     * 二维码
     */
    QR_CODE(1),

    /**
     * WAP
     */
    WAP(2);

    private int value;

    TpViewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
