/*
 * Bundles three nullable Integer login settings with no table mapping: the way wrong passwords are
 * limited, a wrong-password count, and a setting for empty passwords.
 */
package com.cz.gameplat.sys.limit;

import java.io.Serializable;

/**
 * 登录限制 (adminLoginLimit, userLoginLimit). errorPwdLimit is an ErrorPwdLimit value.
 */
public class LoginLimit implements Serializable {
    private static final long serialVersionUID = -4070218424525434131L;

    /**
     * This field holds the raw code, so compare it with ErrorPwdLimit.getValue() rather than with
     * the enum constant.
     */
    private Integer errorPwdLimit;
    private Integer errorPwdCount;
    private Integer initPwdIfEmpty;

    public Integer getErrorPwdLimit() {
        return errorPwdLimit;
    }

    public void setErrorPwdLimit(Integer errorPwdLimit) {
        this.errorPwdLimit = errorPwdLimit;
    }

    public Integer getErrorPwdCount() {
        return errorPwdCount;
    }

    public void setErrorPwdCount(Integer errorPwdCount) {
        this.errorPwdCount = errorPwdCount;
    }

    public Integer getInitPwdIfEmpty() {
        return initPwdIfEmpty;
    }

    public void setInitPwdIfEmpty(Integer initPwdIfEmpty) {
        this.initPwdIfEmpty = initPwdIfEmpty;
    }
}
