/*
 * Settlement contract for a value of type T, failing through BusinessException.
 */
package com.cz.gameplat.sports.interfaces;

import com.cz.framework.exception.BusinessException;

public interface Settle<T> {

    /**
     * 注单结算
     */
    void settle(T t) throws BusinessException;
}
