/*
 * Message-notice codes in four groups: notice type (1 to 10), recipient range (1 to 4), top
 * display (1 or 2) and deletion flag (0 or 1). Codes repeat across groups, so getValue alone
 * cannot tell the groups apart. The static block maps only the notice-type codes, written as
 * decimal strings, to key strings. Range, display and deletion codes are not in the map.
 */
package com.cz.gameplat.user.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息通知枚举
 * Package:com.cz.gameplat.user.enums
 *
 */
public enum MessageEnum {
    /**滚动通知  */
    NOTICE_TYPE_ROLL(1),
    /**登录通知  */
    NOTICE_TYPE_LOGIN(2),
    /**优惠活动通知   */
    NOTICE_TYPE_INTR(3),
    /**注册彩金通知  */
    NOTICE_TYPE_REGISTER(4),
    /**彩票赋水通知   */
    NOTICE_TYPE_LOTTERY(5),
    /**体育返水通知  */
    NOTICE_TYPE_SPORT(6),
    /**充值通知  */
    NOTICE_TYPE_rech(7),
    /**充值域名通知 */
    NOTICE_TYPE_rech_domain(9),
    /**首页通知 */
    NOTICE_TYPE_INDEX(8),
    /**真人充值域名通知 */
    NOTICE_LIVE(10),
    /**按会员发送    */
    USER_RANGE_PART(1),
    /**全体会员     */
    USER_RANGE_ALL(2),
    /**按线代发送    */
    USER_RANGE_LINE(3),
    /**按层级发送   */
    USER_RANGE_LEVEL(4),
    /**不显示顶部 */
    MESSAGE_SHOW_TOP_NO(1),
    /**显示顶部  */
    MESSAGE_SHOW_TOP_YES(2),
    /**未删除  */
    MESSAGE_REMOVE_NO(0),
    /**已删除   */
    MESSAGE_REMOVE_YES(1);


    private Integer value;

    /**
     * A public, mutable HashMap that is filled once when the class initializes. Look it up with
     * the string form of a code: "7" gives "rech_notice", while an Integer key finds nothing.
     */
    public static final Map<String, String> NOTICE_TYPE_TO_KEY_MAP = new HashMap<>();

    static {
        NOTICE_TYPE_TO_KEY_MAP.put(String.valueOf(NOTICE_TYPE_ROLL.getValue()), "roll_notice");
        NOTICE_TYPE_TO_KEY_MAP.put(String.valueOf(NOTICE_TYPE_LOGIN.getValue()), "login_notice");
        NOTICE_TYPE_TO_KEY_MAP.put(String.valueOf(NOTICE_TYPE_INTR.getValue()), "intr_notice");
        NOTICE_TYPE_TO_KEY_MAP.put(String.valueOf(NOTICE_TYPE_REGISTER.getValue()), "register_notice");
        NOTICE_TYPE_TO_KEY_MAP.put(String.valueOf(NOTICE_TYPE_LOTTERY.getValue()), "lottery_notice");
        NOTICE_TYPE_TO_KEY_MAP.put(String.valueOf(NOTICE_TYPE_SPORT.getValue()), "sport_notice");
        NOTICE_TYPE_TO_KEY_MAP.put(String.valueOf(NOTICE_TYPE_rech.getValue()), "rech_notice");
        NOTICE_TYPE_TO_KEY_MAP.put(String.valueOf(NOTICE_TYPE_INDEX.getValue()), "index_notice");
        NOTICE_TYPE_TO_KEY_MAP.put(String.valueOf(NOTICE_TYPE_rech_domain.getValue()), "rech_domain");
        NOTICE_TYPE_TO_KEY_MAP.put(String.valueOf(NOTICE_LIVE.getValue()), "rech_live");
    }

    MessageEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
