/*
 * Runtime annotation holding a permission string that AuthorizationAspect checks against the
 * requesting admin's privileges on annotated methods.
 */
package com.cz.gameplat.core.authorization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Authority {
    /**权限标识  eg: xxx-sys:lottery:user*/
    String auth() default "";
}
