/*
 * Field annotation kept at runtime that gives a field's column name and default value; both
 * default to the empty string.
 */
package com.oblazo.kernel.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Column {
	
	/**
	 * 字段名
	 */
	String column() default "";

	/**
	 * 默认值
	 */
	String defaultValue() default "";
}
