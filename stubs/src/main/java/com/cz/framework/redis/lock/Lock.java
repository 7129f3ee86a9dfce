// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.redis.lock;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Runs the method under a Redis lock named value + key, key being a SpEL expression over the arguments (see LockAspect). */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Lock {

    String value();

    String key() default "";
}
