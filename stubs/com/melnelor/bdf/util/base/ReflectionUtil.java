package com.melnelor.bdf.util.base;

import java.lang.reflect.Field;

import org.springframework.util.ReflectionUtils;

/**
 * Stand-in for the maker's ReflectionUtil, which no registry serves: field lookup, handed on to
 * Spring's ReflectionUtils.
 */
public class ReflectionUtil {
	/**
	 * Finds a field declared by the object's class or by any of its superclasses.
	 * @param object the object.
	 * @param fieldName the name of the field.
	 * @return the field, or null where there is none.
	 */
	public static Field getDeclaredField(Object object, String fieldName) {
		return ReflectionUtils.findField(object.getClass(), fieldName);
	}
}
