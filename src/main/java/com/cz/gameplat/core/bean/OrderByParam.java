/*
 * Base class for paged query parameters that carry a sort field and sort direction from the page.
 * The subclass's type argument names the entity class. The field getter strips listed SQL-like
 * tokens, then maps the entity property to the name in its getter's Column annotation. The
 * direction getter accepts only ASC or DESC, and both getters return null when a non-blank value
 * is rejected.
 */
package com.cz.gameplat.core.bean;

import com.cz.framework.LogUtil;
import com.cz.framework.StringUtil;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

import javax.persistence.Column;

/**
 * <p>页面排序的分页参数父类</p>
 */
public abstract class OrderByParam<T> {
	/**
	 * Reads T from the direct superclass's type argument, e.g. class Q extends OrderByParam<User>;
	 * a raw subclass fails this cast on construction.
	 */
	@SuppressWarnings("unchecked")
	private Class<T> clazz = (Class<T>) (((ParameterizedType) getClass().getGenericSuperclass())
			.getActualTypeArguments()[0]);
	/** 排序字段名,对应数据实体类属性名 */
	private String orderByField;
	/** 排序方式可选值为 ASC和DESC */
	private String orderBySort;

	public String getOrderByField() {
		// The filtered value is written back into the field, so later reads see the stripped
		// value.
		orderByField = filterXssStr(orderByField);

		if (StringUtil.isBlank(orderByField)) {
			return orderByField;
		}

		try {
			// Only fields declared on T itself are found; an inherited or unknown field throws
			// NoSuchFieldException and the getter returns null.
			Field field = clazz.getDeclaredField(orderByField);
			PropertyDescriptor pd = new PropertyDescriptor(field.getName(), clazz);
			Method getMethod = pd.getReadMethod();
			if (getMethod == null) {
				return orderByField;
			}

			if (!getMethod.isAnnotationPresent(Column.class)) {
				return orderByField;
			}

			// E.g. property userName with a getter annotated @Column(name = "user_name") sorts by
			// user_name; without a name the property name is used.
			String newColumnName = getMethod.getAnnotation(Column.class).name();
			if (StringUtil.isBlank(newColumnName)) {
				return orderByField;
			}
			return newColumnName;
		} catch (NoSuchFieldException e) {
			LogUtil.error("无效的排序字段名", e);
			return null;
		} catch (Exception e) {
			LogUtil.error("无效的get方法", e);
		}

		return orderByField;
	}

	/**
	 * @param orderByField the orderByField to set
	 */
	public void setOrderByField(String orderByField) {
		this.orderByField = orderByField;
	}

	/**
	 * @return the orderBySort
	 */
	public String getOrderBySort() {
		String sort = filterXssStr(orderBySort);
		if (StringUtil.isBlank(sort)) {
			return sort;
		}
		// Case is kept, so "desc" returns "desc"; any other word is logged and yields null.
		String trimmed = sort.trim();
		if ("ASC".equalsIgnoreCase(trimmed) || "DESC".equalsIgnoreCase(trimmed)) {
			return trimmed;
		}
		LogUtil.error(String.format("无效的排序方式%s", sort));
		return null;
	}

	/**
	 * @param orderBySort the orderBySort to set
	 */
	public void setOrderBySort(String orderBySort) {
		this.orderBySort = orderBySort;
	}

	private String filterXssStr(String value) {
		if (StringUtil.isBlank(value)) {
			return value;
		}
		// Each listed token is removed wherever it occurs, one after another, e.g. "a;b" becomes
		// "ab" and a field named deleteFlag becomes Flag.
		String xssStr = "delete|drop|truncate|%20|=|--|;|'|%|#|+|,|//|/| |\\|!=|(|)";

		String[] xssArr = xssStr.split("\\|");
		for (int i = 0; i < xssArr.length; i++) {
			if (value.indexOf(xssArr[i]) > -1) {
				LogUtil.error(String.format("参数%s含有非法攻击字符", value));
				value = value.replace(xssArr[i], "");
			}
		}

		return value;
	}
}
