/*
 * Five settlement outcomes, each pairing a display name with a long code from 0 to 4. Two static
 * lookups scan the constants in declaration order.
 */
package com.cz.gameplat.sports.constants;

import java.util.Arrays;

/**
 * 赛果状态名称  0打平  1全赢  2赢一半  3全输  4输一半
 */

public enum  ResultStatusEnum {
    NONE("打平",0),
    WIN("全赢",1),
    HALF_WIN("赢一半",2),
    LOSE("全输",3),
    HALF_LOSE("输一半",4);

    private String name ;
    private long val ;


    /**
     * Any code without a constant, such as 5, makes Optional.get throw NoSuchElementException.
     */
    public static String getNameByVal(long val){
        return Arrays.stream(ResultStatusEnum.values()).filter(e ->e.getVal() == val).findFirst().get().getName();
    }

    /**
     * Matches the exact display name; an unknown name throws in the same way.
     */
    public static long getValByName(String name){
        return Arrays.stream(ResultStatusEnum.values()).filter(e ->e.getName().equals(name)).findFirst().get().getVal();
    }

    public String getName() {
        return name;
    }

    public long getVal() {
        return val;
    }

    ResultStatusEnum(String name,long val){
        this.name = name ;
        this.val = val ;
    }
}
