/*
 * Fills an object's fields from a fastjson JSONObject by reflection, matching each JSON key to a
 * field name with the same spelling. Superclass fields are set first, then the class's own fields.
 * After that, an optional hook on the concrete class runs once. jsonTransfrom and
 * jsonArrayTransform wrap this with instance creation for a single object or for each element of
 * an array.
 */
package com.cz.gameplat.sports.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.framework.StringUtil;
import com.cz.gameplat.sports.entity.BkResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class JSONTransformUtils {
	
	/**
	 * Implemented by target classes that need extra mapping beyond name matching; it receives the
	 * same JSON after all fields are set.
	 */
	public static interface JsonTransformSpecialHandler {
		
		void jsonTransformSpecialHandle(final JSONObject json);
	}
	
	/**
	 * 递归把json转成相应的对象（包括父类）
	 * @param json
	 * @param object
	 * @param cls
	 * @throws IllegalAccessException
	 */
	public static <T> void jsonTransform(JSONObject json, T object, Class<T> cls) throws IllegalAccessException {
		// Recursion reaches the top of the hierarchy before any field is written, so a class's own
		// fields are written after its ancestors'.
		if(cls.getSuperclass() != null) {
			jsonTransform(json, object, cls.getSuperclass());
		}
		
		Field[] fields = cls.getDeclaredFields();
		
		for (Field field : fields) {
			// Keys absent from the JSON or mapped to null leave the field at its current value.
			Object value = json.get(field.getName());
			if(value != null) {
				// Needed because the fields are usually private; without it set would throw
				// IllegalAccessException.
				field.setAccessible(true);
				// Covers reference fields whose type equals the value's class, such as a String
				// field with a String value. Primitive fields never match here, because a JSON
				// value is always boxed.
				if(field.getType() == value.getClass()) {
					field.set(object, value);
				} else if(field.getType() == Integer.class &&  value.getClass() == int.class) {
					field.set(object, ((Integer) value).intValue());
				} else if((field.getType() == Long.class || field.getType() == long.class) && value instanceof Number) {
					field.set(object, ((Number) value).longValue());
				} else if((field.getType() == Float.class || field.getType() == float.class) && value instanceof Number) {
					field.set(object, ((Number) value).floatValue());
				} else if((field.getType() == Double.class || field.getType() == double.class) && value instanceof Number) {
					field.set(object, ((Number) value).doubleValue());
				} else if(field.getType() == int.class && value.getClass() == Integer.class) {
					field.set(object, ((Integer) value).intValue());
				} else if(field.getType() == long.class && value.getClass() == Long.class) {
					field.set(object, ((Long) value).longValue());
				} else if(field.getType() == float.class && value.getClass() == Float.class) {
					field.set(object, ((Float) value).floatValue());
				} else if(field.getType() == double.class && value.getClass() == Double.class) {
					field.set(object, ((Double) value).doubleValue());
				} else if(isNotBlankString(value) && (field.getType() == Float.class || field.getType() == float.class)) {
					//String转Float
					field.set(object, Float.parseFloat((String) value));
				} else if(isNotBlankString(value) && (field.getType() == Double.class || field.getType() == double.class)) {
					//String转Double
					field.set(object, Double.parseDouble((String) value));
				} else if(isNotBlankString(value) && (field.getType() == Long.class || field.getType() == long.class)) {
					//String转Long
					field.set(object, Long.parseLong((String) value));
				} else if(isNotBlankString(value) && (field.getType() == Integer.class || field.getType() == int.class)) {
					//String转Integer
					field.set(object, Integer.parseInt((String) value));
				}
			}
		}

		// Only true on the call for the object's runtime class, so the hook runs once and after
		// every level is filled. It does not run when the caller passes an ancestor class.
		if(object.getClass() == cls && object instanceof JsonTransformSpecialHandler) {
			((JsonTransformSpecialHandler) object).jsonTransformSpecialHandle(json);
		}
	}
	
	/**
	 * Returns null for null, empty or whitespace-only input. Other non-numeric text throws
	 * NumberFormatException.
	 */
	public static Float parseFloat(String str) {
		if(StringUtil.isBlank(str)) {
			return null;
		}
		return Float.parseFloat(str);
	}
	
	/**
	 * Rejects only null, non-String values and "". A whitespace-only string passes and reaches the
	 * parse calls above.
	 */
	private static boolean isNotBlankString(Object str) {
		return str != null && str.getClass() == String.class && !((String)str).isEmpty();
	}
	
	public static <T> T jsonTransfrom(JSONObject json, Class<T> cls) throws IllegalAccessException, InstantiationException {
		// Requires an accessible no-argument constructor; otherwise InstantiationException or
		// IllegalAccessException is thrown.
		T object = cls.newInstance();
		
		jsonTransform(json, object, cls);
		
		return object;
	}
	
	public static <T> List<T> jsonArrayTransform(JSONArray jsonArray, Class<T> cls) throws InstantiationException, IllegalAccessException {
		List<T> list = new ArrayList<>();
		
		// A null array gives an empty list rather than null.
		if(jsonArray == null) {
			return list;
		}
		
		for (int i = 0; i < jsonArray.size(); i++) {
			list.add(JSONTransformUtils.jsonTransfrom(jsonArray.getJSONObject(i), cls));
		}
		
		return list;
	}
	
	/**
	 * Prints one assignment line per BkResult field. Integer fields use getInteger and all others
	 * getString. In the JSON key, underscores are removed and, for string reads, "str" becomes
	 * "Str"; for example, a field team_h reads key "teamh".
	 */
	public static void main(String[] args) {
		Class cls = BkResult.class;
		
		Field[] fields = cls.getDeclaredFields();
		StringBuffer buffer = new StringBuffer();
		
		for (Field field : fields) {
			String name = field.getName();
			field.getType().getSimpleName();
			
			//首字母大写
			String funName = name.substring(0, 1).toUpperCase() + name.substring(1, name.length());
			
			if(field.getType() == Integer.class) {
				buffer.append("this.").append(name).append(" = json.getInteger(\"" + name.replace("_", "") + "\");\n");
			} else {
				buffer.append("this.").append(name).append(" = json.getString(\"" + name.replace("_", "").replace("str", "Str") + "\");\n");
			}
		}
		
		System.out.println(buffer.toString());
	}
}
