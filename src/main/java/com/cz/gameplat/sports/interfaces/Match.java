/*
 * Contract for a match source of type T that sets its API address.
 */
package com.cz.gameplat.sports.interfaces;

public interface Match<T> {

    /**
     * 设置接口地址
     */
    void setApiUrl();

}
