/*
 * Stores and reads per-user settings in user_setting, keyed by user id and setting type, with the
 * payload kept in the DATA column.
 */
package com.cz.gameplat.user.dao;

import com.cz.framework.dao.MysqlBaseDaoImpl;
import com.cz.gameplat.user.entity.UserSetting;

import org.springframework.stereotype.Repository;

@Repository
public class UserSettingDao extends MysqlBaseDaoImpl<UserSetting, Long> {

    public void saveSetting(UserSetting userSetting) {
        // MySQL REPLACE INTO first deletes any row that clashes on a primary or unique key and
        // then inserts, so with a key on user and type a second save replaces the first.
        buildSQL("REPLACE INTO user_setting(user_id, setting_type, DATA) VALUE(?, ?, ?)")
                .addArgs(userSetting.getUserId(), userSetting.getType(), userSetting.getData())
                .execSQL();
    }

    public UserSetting getUserSetting(Long userId, String type) {
        // Looks up the setting by both user id and type; the two values bind to the placeholders
        // in that order.
        return buildSelect()
                .addSqlAndArgs(" WHERE user_id=? AND setting_type=?", new Object[]{userId, type})
                .queryOne();
    }
}
