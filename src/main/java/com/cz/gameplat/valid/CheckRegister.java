/*
 * Declares a Bean Validation constraint for whole classes. Placing it on a type makes the
 * validator run CheckRegisterValidator on the object and report message when the check fails.
 */
package com.cz.gameplat.valid;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 注册信息校验: checks a RegUserInfo against the stored registerLimit settings.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Constraint(validatedBy = CheckRegisterValidator.class)
public @interface CheckRegister {

    String message() default "注册信息不正确";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
