/*
 * Provides helpers over comma-separated number strings.
 */
package com.cz.gameplat.game.constants;

import java.util.HashSet;
import java.util.Set;

public class GameUtils {

    /**
     * Reports duplicates by comparing the number of parts with the size of the set; e.g. "1,2,1"
     * has three parts but two distinct ones, so it returns true.
     */
    public static boolean isRepeat(String value){
        Set<String> set = new HashSet<>();
        String[] vas = value.split(GameConstants.BET_SEPARATOR);
        for (String v : vas) {
            set.add(v);
        }
        if(set.size() != vas.length){
            return true;
        }
        return false;
    }

    public static String getOneNumStr(int index,String openNum ){
        String[] nums = openNum.split(GameConstants.BET_SEPARATOR);
        // An index past the last entry throws ArrayIndexOutOfBoundsException.
        return nums[index];
    }

    public static Integer getOneNumInt(int index,String openNum ){
        String[] nums = openNum.split(GameConstants.BET_SEPARATOR);
        // A non-numeric entry throws NumberFormatException, and surrounding spaces are not
        // trimmed.
        return Integer.parseInt(nums[index]);
    }

}
