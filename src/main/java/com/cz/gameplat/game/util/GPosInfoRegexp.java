/*
 * Maps constant names to the regular expressions a position-choice string must match: one to four
 * comma-separated digits from 0 to 4, or a single digit from 0 to 9.
 */
package com.cz.gameplat.game.util;

public enum GPosInfoRegexp{
    P_1_04("^[0-4]$"),
    P_2_04("^[0-4],[0-4]$"),
    P_3_04("^[0-4],[0-4],[0-4]$"),
    P_4_04("^[0-4],[0-4],[0-4],[0-4]$"),
    P_1_09("^[0-9]$"),
    ;

    private String regexp;

    private GPosInfoRegexp(String regexp) {
        this.regexp = regexp;
    }

    public String  getRegexp() {
        return regexp;
    }

    public void setRegexp(String regexp) {
        this.regexp = regexp;
    }

    /**
     * Looks the pattern up by constant name, so an unknown name throws IllegalArgumentException. A
     * null value returns false, and "0,3" matches P_2_04.
     */
    public static boolean isMatch(String name, String posVal) {
        GPosInfoRegexp gPosInfoRegexp = GPosInfoRegexp.valueOf(name);
        if (posVal != null && posVal.matches(gPosInfoRegexp.getRegexp())){
            return true;
        }
        return false;
    }
}
