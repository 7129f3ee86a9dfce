/*
 * Serializable wrapper that bundles a user's UserInfo, UserExtInfo and UserBank with a second
 * UserInfo named original, a default-password flag and an unread message count. The three @Valid
 * fields make bean validation of the wrapper cascade into those objects whenever they are not
 * null. originalUserInfo lacks @Valid, so its content is not checked.
 */
package com.cz.gameplat.user.bean;

import com.cz.gameplat.user.entity.UserBank;
import com.cz.gameplat.user.entity.UserExtInfo;
import com.cz.gameplat.user.entity.UserInfo;

import java.io.Serializable;

import javax.validation.Valid;

/**
 * 用户信息
 */
public class UserInfoVO implements Serializable {

    private static final long serialVersionUID = -7147193178854648746L;

    /** 用户资料 */
    @Valid
    private UserInfo userInfo;

    /** 用户扩展资料 */
    @Valid
    private UserExtInfo extInfo;

    /** 用户银行信息*/
    @Valid
    private UserBank userBank;

    /** 原用户资料 */
    private UserInfo originalUserInfo;

    /** 是否使用的默认密码附属登录密码 */
    private Boolean isDefaultPassword;

    /** 站内信未读条数 */
    private Integer unReadCount;

    public UserExtInfo getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(UserExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    public UserBank getUserBank() {
        return userBank;
    }

    public void setUserBank(UserBank userBank) {
        this.userBank = userBank;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Integer getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(Integer unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * The accessors named getDefaultPassword and setDefaultPassword expose the isDefaultPassword
     * field as the property defaultPassword.
     */
    public Boolean getDefaultPassword() {
        return isDefaultPassword;
    }

    public void setDefaultPassword(Boolean defaultPassword) {
        isDefaultPassword = defaultPassword;
    }

    public UserInfo getOriginalUserInfo() {
        return originalUserInfo;
    }

    public void setOriginalUserInfo(UserInfo originalUserInfo) {
        this.originalUserInfo = originalUserInfo;
    }

    @Override
    public String toString() {
        // Prints only userInfo, extInfo and userBank, leaving out originalUserInfo, the password
        // flag and the unread count.
        return "UserInfoVO [userInfo=" + userInfo + ", extInfo=" + extInfo + ", userBank=" + userBank + "]";
    }
}
