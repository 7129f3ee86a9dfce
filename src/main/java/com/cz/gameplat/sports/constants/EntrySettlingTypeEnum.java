/*
 * Three kinds of settlement entry, each pairing an int code with a display name: collected,
 * manual, and reset. No getter for the code is defined.
 */
package com.cz.gameplat.sports.constants;

import java.util.Arrays;

/**
 * 开奖Queue类型
 */

public enum  EntrySettlingTypeEnum {

    NORMAL(Integer.valueOf(0),"采集"),
    PERSON(Integer.valueOf(1),"手工"),
    RESET(Integer.valueOf(2),"重新结算"),
    ;
    private int val ;
    private String name ;


    /**
     * An instance method, so a constant is needed to call it; for example, NORMAL.get(2) returns
     * RESET. An unknown code makes Optional.get throw NoSuchElementException.
     */
    public EntrySettlingTypeEnum get(int value){
        return Arrays.stream(EntrySettlingTypeEnum.values()).filter(te ->te.val == value).findFirst().get();
    }

    EntrySettlingTypeEnum(int val, String name){
        this.val = val ;
        this.name = name ;
    }

    public String getName() {
        return name;
    }
}
