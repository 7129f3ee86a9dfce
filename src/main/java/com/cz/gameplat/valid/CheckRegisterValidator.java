/*
 * Bean Validation constraint check for registration input that reads the current register-limit
 * configuration and rejects a RegUserInfo when a configured required field is empty or a
 * configured-unique name or phone is already taken. Checks run in a fixed order, and only the
 * first failing one is reported, as one violation bound to its property. A missing configuration,
 * or a BusinessException raised while checking, lets the input pass.
 */
package com.cz.gameplat.valid;

import com.cz.framework.exception.BusinessException;
import com.cz.gameplat.sys.enums.LimitEnums;
import com.cz.gameplat.sys.limit.RegisterLimit;
import com.cz.gameplat.sys.limit.enums.Default;
import com.cz.gameplat.sys.limit.enums.Only;
import com.cz.gameplat.sys.service.LimitInfoService;
import com.cz.gameplat.user.bean.RegUserInfo;
import com.cz.gameplat.user.service.UserService;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CheckRegisterValidator implements ConstraintValidator<CheckRegister, RegUserInfo> {
    private static final Logger logger = LoggerFactory.getLogger(CheckRegisterValidator.class);

    private CheckRegister checkRegister;


    @Autowired
    private LimitInfoService limitInfoService;

    @Autowired
    private UserService userService;



    @Override
    public void initialize(CheckRegister constraintAnnotation) {
        checkRegister = constraintAnnotation;
    }

    @Override
    public boolean isValid(RegUserInfo regUserInfo, ConstraintValidatorContext context) {

        try {

            // The limit configuration is loaded again on every validation call. When no
            // configuration exists, every field is accepted.
            RegisterLimit regLimit = limitInfoService.get(LimitEnums.registerLimit.getName(), RegisterLimit.class);
            if (regLimit == null)return true;

            // The else-if chain means at most one message is produced per call: an empty full name
            // that is required hides any later fundPwd, email or phone problem until it is
            // corrected.
            if ( Default.REQUIRED.getValue()==regLimit.getFullName() && StringUtils.isEmpty(regUserInfo.getFullName())) {
                // This drops the annotation's default message so that the custom message, attached
                // to the fullName property, is the only violation reported.
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("真实姓名不能为空")
                        .addPropertyNode("fullName").addConstraintViolation();
                return false;
            } else if ( Default.REQUIRED.getValue()==regLimit.getFundPwd()&& StringUtils.isEmpty(regUserInfo.getFundPwd())) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("提款密码不能为空")
                        .addPropertyNode("fundPwd").addConstraintViolation();
                return false;
            }else if (Only.YES.getValue()==regLimit.getOnlyfullName()&&StringUtils.isNotEmpty(regUserInfo.getFullName())
                    && userService.checkFullName(regUserInfo.getFullName())) {
                context.disableDefaultConstraintViolation();
                String message = "";
                // A configured userRegisterMessage overrides the built-in duplicate-name text only
                // when it is non-null and not the empty string.
                if (regLimit.getUserRegisterMessage() != null && !regLimit.getUserRegisterMessage().equals("")) {
                    message = regLimit.getUserRegisterMessage();
                } else {
                    message = "该姓名已被注册请在姓名前面加个中文的“客户”或联系客服。例:小明这个姓名被注册后在填写时填写“小明客户”";
                }
                context.buildConstraintViolationWithTemplate(message).addPropertyNode("fullName")
                        .addConstraintViolation();
                return false;
            } else if (Default.REQUIRED.getValue()==regLimit.getEmail() && StringUtils.isEmpty(regUserInfo.getEmail())) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("邮箱不能为空")
                        .addPropertyNode("email").addConstraintViolation();
                return false;
            } else if (Default.REQUIRED.getValue()==regLimit.getPhone() && StringUtils.isEmpty(regUserInfo.getPhone())) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("电话不能为空")
                        .addPropertyNode("phone").addConstraintViolation();
                return false;
            } else if (Only.YES.getValue()==regLimit.getOnlyfullPhone() && StringUtils.isNotEmpty(regUserInfo.getPhone())
                    && userService.checkPhone(regUserInfo.getPhone())) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("该手机号码已被注册请重新输入新号码或联系客服。")
                        .addPropertyNode("phone").addConstraintViolation();
                return false;
            } else if (Default.REQUIRED.getValue()==regLimit.getQq() && StringUtils.isEmpty(regUserInfo.getQq())) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("QQ不能为空")
                        .addPropertyNode("qq").addConstraintViolation();
                return false;
            } else if ( Default.REQUIRED.getValue()==regLimit.getBirthday() && StringUtils.isEmpty(regUserInfo.getBirthday())) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("生日不能为空")
                            .addPropertyNode("birthday").addConstraintViolation();
                    return false;
                }



        }catch (BusinessException e){
            logger.error("CheckRegisterValidator:error "+e);
            return true;
        }

            // Reached when the configuration exists and none of the checks in the chain failed.
            return true;
    }
}
