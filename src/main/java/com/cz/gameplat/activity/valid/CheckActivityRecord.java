/*
 * A class-level Bean Validation constraint. Placed on a type, it makes the validator run
 * ActivityRecordValidator against the whole object. message, groups and payload are the members
 * every constraint annotation must declare.
 */
package com.cz.gameplat.activity.valid;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 校验活动信息(活动名称),由ActivityRecordValidator执行
 */
@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = ActivityRecordValidator.class)
public @interface CheckActivityRecord {

    // The default error text, used when the annotation does not set its own message.
    String message() default "活动信息不合法";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
