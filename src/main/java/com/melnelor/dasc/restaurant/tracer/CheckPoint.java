package com.melnelor.dasc.restaurant.tracer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that Listener guards with the checker.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CheckPoint {
	/**
	 * The check types handed to the checker.
	 */
	int types();

	/**
	 * The series the checker allows.
	 */
	String[] allowedSeries();

	/**
	 * The field of the result that the checker processes; blank processes the whole result.
	 */
	String processFieldName() default "";
}
