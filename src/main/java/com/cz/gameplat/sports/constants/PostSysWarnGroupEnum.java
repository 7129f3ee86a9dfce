/*
 * Message group targets, each pairing a display name with a short value string; COLLECT, for
 * example, carries "sportCollect". No lookup from a value back to a constant is defined.
 */
package com.cz.gameplat.sports.constants;

/**
 * 消息发送群组类型
 */

public enum PostSysWarnGroupEnum {
    ADMIN("管理后台","admin"),
    OTHER("其它","other"),
    COLLECT("体育采集","sportCollect"),
    WEB("前端","web"),
    WORK("任务","work"),
    ;

    private String name ;
    private String value ;

    PostSysWarnGroupEnum(String name ,String value){
        this.name = name ;
        this.value  = value ;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
