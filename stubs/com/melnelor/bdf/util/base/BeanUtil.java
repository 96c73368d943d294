package com.melnelor.bdf.util.base;

import java.lang.reflect.Field;

import org.springframework.util.ReflectionUtils;

/**
 * Stand-in for the maker's BeanUtil, which no registry serves: reads and writes fields, private
 * ones too, through Spring's ReflectionUtils.
 */
public class BeanUtil {
	/**
	 * Reads a field of the object.
	 * @param object the object.
	 * @param fieldName the name of the field.
	 * @return the value of the field.
	 */
	public static Object getFieldValue(Object object, String fieldName) {
		return ReflectionUtils.getField(accessibleField(object, fieldName), object);
	}

	/**
	 * Writes a field of the object.
	 * @param object the object.
	 * @param fieldName the name of the field.
	 * @param value the new value.
	 */
	public static void setFieldValue(Object object, String fieldName, Object value) {
		ReflectionUtils.setField(accessibleField(object, fieldName), object, value);
	}

	/**
	 * The named field of the object's class or a superclass, made accessible.
	 */
	private static Field accessibleField(Object object, String fieldName) {
		Field field = ReflectionUtil.getDeclaredField(object, fieldName);
		ReflectionUtils.makeAccessible(field);
		return field;
	}
}
