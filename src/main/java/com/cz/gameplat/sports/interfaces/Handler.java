/*
 * Contract for a data job that runs through handler() and can clear its cache.
 */
package com.cz.gameplat.sports.interfaces;

import com.cz.framework.exception.BusinessException;

public interface Handler {
    /**
     * 数据处理
     */
    void handler() throws BusinessException;

    public void clearCache() throws BusinessException;
}
