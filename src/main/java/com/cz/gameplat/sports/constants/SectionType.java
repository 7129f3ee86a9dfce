/*
 * Game sections, each carrying an int code, a display name and a lowercase label. The codes are
 * not in play order: HALF is 2, between SECOND and THIRD, and FIRTH is 8, after FULL. Code and
 * play order therefore must not be treated as one.
 */
package com.cz.gameplat.sports.constants;

public enum SectionType {
    
    FIRST(0, "第一节","first"),
    SECOND(1, "第二节","second"),
    HALF(2, "上半场","half"),
    THIRD(3, "第三节","third"),
    FORTH(4, "第四节","forth"),
    NEXT(5, "下半场","next"),
    Delay(6, "加时赛","delay"),
    FULL(7, "全场","full"),
    FIRTH(8, "第五节","firth"),
    SCORE(9, "得分","score"),
    SIXTH(10,"第六节","sixth"),
    SERVENTH(11,"第七节","serventh"),
    ;
    
    private int value;
    private String name;
    private String label;

    private SectionType(int value, String name,String label) {
        this.value = value;
        this.name = name;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
