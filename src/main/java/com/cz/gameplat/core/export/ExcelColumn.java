package com.cz.gameplat.core.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 导出列: marks a field exported by Export. Columns are ordered by index; width is in characters.
 * textMethod names a public no-argument method of the bean whose result is written instead of the
 * field, and haveColor writes negative numbers red and others green.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelColumn {

    String name();

    int index() default 0;

    int width() default 15;

    String textMethod() default "";

    boolean haveColor() default false;
}
