/*
 * Enumerates game kind codes whose value and name are identical strings. get looks a kind up by
 * its value.
 */
package com.cz.gameplat.live.core.constants;

public enum  AgGameKind {
    AGIN("AGIN","AGIN"),
    BG("BG","BG"),
    HUNTER("HUNTER","HUNTER"),
    NYX("NYX","NYX"),
    PT("PT","PT"),
    TTG("TTG","TTG"),
    XIN("XIN","XIN"),
    YOPLAY("YOPLAY","YOPLAY");

    private String value;
    private String name;
    AgGameKind(String value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Scans every constant in declaration order and compares with equals on the constant's value.
     * Matching is case-sensitive, and a null or unknown argument returns null rather than
     * throwing.
     */
    public static AgGameKind get(String value){
        AgGameKind[] vs = values();
        for(AgGameKind t : vs){
            if(t.getValue().equals(value)){
                return t;
            }
        }
        return null;
    }


    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
