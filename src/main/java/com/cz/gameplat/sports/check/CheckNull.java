/*
 * Rejects a null value by passing a network-error message to the inherited checkThrow; any
 * non-null value passes with no effect.
 */
package com.cz.gameplat.sports.check;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.abstracts.AbstrachCheck;

/**
 * 检验数据是否存在
 */

public class CheckNull extends AbstrachCheck<Object> {
    @Override
    public void check(Object o) throws BusinessException {
        if(o == null ) {
            checkThrow("网络异常!");
        }
    }
}
