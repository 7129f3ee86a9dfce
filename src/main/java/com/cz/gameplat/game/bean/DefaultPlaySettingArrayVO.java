/*
 * Exposes DefaultPlaySetting entries through one public array field, with no accessors or
 * validation.
 */
package com.cz.gameplat.game.bean;

public class DefaultPlaySettingArrayVO {
    public DefaultPlaySetting[] settings;

}
