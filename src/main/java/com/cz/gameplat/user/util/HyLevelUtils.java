/*
 * Turns an admin's comma-separated user-level string into a list of level names, returning null
 * instead of a list for admins whose type is exactly "ADMIN".
 */
package com.cz.gameplat.user.util;

import com.cz.gameplat.sys.entity.Admin;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public class HyLevelUtils {

    /**
     * 获取管理员层级信息
     */
    public static List<String> getAdminHyLevels(Admin admin){
        // Null and an empty list are different results: an "ADMIN" type yields null, while a blank
        // or missing userLevel yields an empty list. The admin argument must be non-null.
        if(StringUtils.equals("ADMIN",admin.getType())){
            return null;
        }else{
            if(StringUtils.isNotEmpty(admin.getUserLevel())){
                // For example "1,2" gives ["1","2"]. An input made only of commas, such as ",,",
                // splits to a zero-length array because trailing empty strings are dropped.
                String[] array = admin.getUserLevel().split(",");
                if(array == null || array.length == 0){
                    return new ArrayList<>();
                }else{
                    return Stream.of(array).collect(Collectors.toList());
                }
            }else{
                return new ArrayList<>();
            }
        }
    }
}
