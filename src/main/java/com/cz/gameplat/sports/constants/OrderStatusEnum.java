/*
 * Order statuses, each pairing a display name with a code stored as a long. The codes run from 0
 * to 26 without gaps, in the order the constants are declared, so each constant's ordinal() equals
 * its code. The class comment lists only codes 0 to 7. No lookup from code to constant is defined
 * here.
 */
package com.cz.gameplat.sports.constants;

/**
 * 注单状态，0正常，1取消，2非正常投注，3赔率错误，4进球取消，5红卡取消,6未确认，7已确认
 */

public enum OrderStatusEnum {
    NORMAL("正常",0),
    CANCEL("取消",1),
    UNNORMAL("非正常投注",2),
    RATE_ERROR("赔率错误",3),
    SCORE_CANCEL("进球取消",4),
    RED_CARD_CANCEL("红卡取消",5),
    UNCONFIRM("未确认",6),
    CONFIRMED("已确认",7),
    DELETED("删除",8),
    GAME_CANCELLED("赛事取消",9),
    DELAY("赛事延迟",10),
    GAME_CUT("赛事腰斩",11),
    NOPK("无PK",12),
    CHANGE_DATE("赛事改期",13),
    TEAM_NAME_ERROR("队名错误",14),
    HOST_CUSTOM_ERROR("主客场错误",15),
    WAIVER("球员弃权",16),
    CUT("半场腰斩",17),
    SETTLED("结算成功",18),
    MONEY_NOT_ENOUGH("钱不够",19),
    FAILURE("投注失败",20),
    SETTLING("结算中",21),
    OUT_OF_MIN_MONEY("超过单注最低值",22),
    OUT_OF_MAX_MONEY("超过单注最高值",23),
    OUT_OF_MATCH_MONEY("超过当场最高值",24),
    RESULT_EXISTED("赛果已经存在",25),
    RESET_SETTLED("重新结算",26),
    ;
    private String name;
    private long val;

    OrderStatusEnum(String name, long value){
        this.name=name;
        this.val=value;
    }
    public String getName() {
        return name;
    }

    public long getValue() {
        return val;
    }


}
