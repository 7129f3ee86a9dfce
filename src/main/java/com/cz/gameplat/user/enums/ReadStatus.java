/*
 * The read state of a message as an Integer code: 0 is unread and 1 is read.
 */
package com.cz.gameplat.user.enums;

/**
 * 阅读状态枚举
 * Package:com.cz.gameplat.user.enums
 *
 */
public enum  ReadStatus {

    /**未读 */
    READ_STATUS_NO(0),

    /**已读 */
        READ_STATUS_YES(1);

    private Integer value;

    ReadStatus(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

}
