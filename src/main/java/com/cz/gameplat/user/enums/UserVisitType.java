/*
 * Outcomes of a phone visit to a user, with codes 1 to 6 and 9 mapped to descriptions, and a
 * lookup that falls back to Unknow.
 */
package com.cz.gameplat.user.enums;

/**
 * ClassName:User VisitHistory Visit Type
 * Package:com.cz.gameplat.user.enums
 *
 */
public enum  UserVisitType {
    NotAnswer(1,"无人接听"),
    BizzTrip(2,"出差中"),
    Travel(3,"旅游中"),
    Answered(4,"已接听"),
    ShutDown(5,"关机"),
    DeadNumber(6,"空号"),
    NotDisturb(9,"不要打扰"),
    Unknow(Integer.MAX_VALUE,"");

    private String desc;
    private int value;
    UserVisitType(int vl,String des){
        desc = des;
        value = vl;
    }

    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans all constants one by one; a code with no constant, such as 7 or 8, returns Unknow,
     * whose value is Integer.MAX_VALUE.
     */
    public static UserVisitType get(int val){
        UserVisitType[] types = UserVisitType.values();
        for (UserVisitType type : types) {
            if(type.getValue() == val)
                return type;
        }
        return Unknow;
    }
}
