/*
 * Lists game kinds, each with a numeric code, a display name and a short kind string. Lookup works
 * by either the number or the kind string. The numbers are the same gameKind codes that BBResult
 * groups its result codes by.
 */
package com.cz.gameplat.live.core.constants;

public enum BBGameKind {
    VEDIO(3,"视讯","BBIN"),
    ELEC(5,"机率","ELEC"),
    D3D(15,"3D电子","D3D"),
    SPORT(1,"体育","SPORT"),
    LOTTERY(12,"BB彩票","BBCP"),
    BB_BYDS(101,"捕鱼大师","BYDS"),
    BB_BYDR(102,"BB捕鱼达人","BYDR");

    private Integer value;
    private String name;
    private String kind;

    BBGameKind(Integer value, String name, String kind) {
        this.value = value;
        this.name = name;
        this.kind = kind;
    }

    /**
     * Compares unboxed ints, so a null argument throws NullPointerException at value.intValue().
     * An unknown number returns null. Example: get(12) returns LOTTERY.
     */
    public static BBGameKind get(Integer value){
        BBGameKind[] vs = values();
        for(BBGameKind t : vs){
            if(t.getValue().intValue() == value.intValue()){
                return t;
            }
        }
        return null;
    }
    /**
     * Java picks this overload for a String argument: get("BBCP") returns LOTTERY. Matching is
     * case-sensitive, and a null or unknown kind returns null.
     */
    public static BBGameKind get(String kind){
        BBGameKind[] vs = values();
        for(BBGameKind t : vs){
            if(t.getKind().equals(kind)){
                return t;
            }
        }
        return null;
    }
    public Integer getValue(){
        return value;
    }

    public String getName(){
        return name;
    }

    public String getKind(){
        return kind;
    }
}
