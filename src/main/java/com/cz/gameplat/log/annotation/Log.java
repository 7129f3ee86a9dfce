/*
 * Runtime-retained marker for methods or types that carries a log text and a LogType, read by
 * reflection; unset members take their defaults.
 */
package com.cz.gameplat.log.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Log {

    String content() default "";

    LogType type() default LogType.DEFAULT;


}
