/*
 * Maps one row of limit_info, keyed by name, whose value is JSON text and whose valueClass is a
 * fully qualified class name. getLimit joins the two by parsing value into that class on each
 * call, with no caching.
 */
package com.cz.gameplat.sys.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import com.cz.framework.JsonUtil;
import com.cz.framework.StringUtil;

/**
 * 限制参数: a JSON value per limit name, bound to the class named in valueClass (see LimitEnums).
 */
@Table(name = "limit_info")
public class LimitInfo<T> implements Serializable {
    private static final long serialVersionUID = -3447313367526640436L;

    private String name;
    private String value;
    private String valueClass;
    private Date addTime;
    /**
     * The property is spelled updteTime while the column is update_time; code that addresses the
     * property by name must use this spelling.
     */
    private Date updteTime;

    @Id
    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "value")
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Column(name = "value_class")
    public String getValueClass() {
        return valueClass;
    }

    public void setValueClass(String valueClass) {
        this.valueClass = valueClass;
    }

    @Column(name = "add_time")
    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    @Column(name = "update_time")
    public Date getUpdteTime() {
        return updteTime;
    }

    public void setUpdteTime(Date updteTime) {
        this.updteTime = updteTime;
    }

    /**
     * The value parsed into valueClass; null when either is blank.
     */
    @SuppressWarnings("unchecked")
    public T getLimit() {
        if (StringUtil.isBlank(value) || StringUtil.isBlank(valueClass)) {
            return null;
        }
        try {
            // T is not checked against valueClass, so a mismatch surfaces as ClassCastException
            // where the caller uses the result; any error JsonUtil throws passes through.
            return (T) JsonUtil.toObject(value, Class.forName(valueClass));
        } catch (ClassNotFoundException e) {
            // An unknown class name becomes an unchecked error naming the row and the class,
            // instead of a null limit.
            throw new IllegalStateException("limit_info " + name + ": unknown value_class " + valueClass, e);
        }
    }
}
