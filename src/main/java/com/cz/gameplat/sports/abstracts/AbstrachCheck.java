/*
 * Base check whose check method accepts any value, plus a helper that always throws a business
 * exception.
 */
package com.cz.gameplat.sports.abstracts;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sports.interfaces.Check;

public abstract class AbstrachCheck<T>  implements Check<T> {
    @Override
    public void  check(T t) throws BusinessException{

    }
    public void checkThrow(String msg) throws BusinessException{
        // A null message falls back to a generic system error text.
        if(msg==null){
            throw new BusinessException("系统异常");
        }
        throw new BusinessException(msg);
    }
}
