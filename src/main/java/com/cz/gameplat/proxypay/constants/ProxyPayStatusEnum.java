package com.cz.gameplat.proxypay.constants;

/**
 * 代付状态. The code is stored in proxy_pay_status; the name is what a payout dispatcher returns
 * for an accepted or refused request.
 */
public enum ProxyPayStatusEnum {

    PAY_SUCCESS(1, "代付成功"),

    PAY_FAIL(2, "代付失败"),

    PAY_PROGRESS(3, "代付中");

    private int code;

    private String name;

    ProxyPayStatusEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
