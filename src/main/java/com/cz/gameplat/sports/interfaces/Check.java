/*
 * Validation contract for a value of type T, failing through BusinessException.
 */
package com.cz.gameplat.sports.interfaces;

import com.cz.framework.exception.BusinessException;

public interface Check<T> {

    /**
     * 实体校验
     */
    void check(T t) throws BusinessException;
}
