/*
 * Two result kinds, normal with code 0 and error with code 1, each with a display name. Static
 * lookups work in both directions.
 */
package com.cz.gameplat.sports.constants;

import java.util.Arrays;

/**
 * 赛果类型，0-正常，1-赛果错误
 */

public enum  ResultTypeEnum {
    NORMAL("正常",0),
    ERROR("错误",1),;
    ResultTypeEnum(String name,int val){
        this.name = name ;
        this.val = val ;
    }

    /**
     * Scans both constants; a code other than 0 or 1 makes Optional.get throw
     * NoSuchElementException.
     */
    public static String getNameByVal(int val){
        return Arrays.stream(ResultTypeEnum.values()).filter(e ->e.getVal() == val).findFirst().get().getName();
    }

    public static int getValByName(String name){
        return Arrays.stream(ResultTypeEnum.values()).filter(e ->e.getName().equals(name)).findFirst().get().getVal();
    }

    public String getName() {
        return name;
    }

    public int getVal() {
        return val;
    }


    private String name ;

    private int val ;

}
