// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.valid;

import java.lang.reflect.Method;
import java.util.Objects;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class EnumValidator implements ConstraintValidator<Enum, Object> {

    private Class<? extends java.lang.Enum<?>> eClass;

    @Override
    public void initialize(Enum annotation) {
        eClass = annotation.eClass();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        if (value == null) {
            return true;
        }
        Method getValue;
        try {
            getValue = eClass.getMethod("getValue");
        } catch (NoSuchMethodException e) {
            getValue = null;
        }
        for (java.lang.Enum<?> c : eClass.getEnumConstants()) {
            Object v;
            try {
                v = getValue == null ? c.name() : getValue.invoke(c);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (Objects.equals(String.valueOf(v), String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }
}
