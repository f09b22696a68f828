/*
 * Field annotation kept at runtime that links a field to a column of a related table; foreign is
 * required, column defaults to empty.
 */
package com.oblazo.kernel.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Foreign {
	/**
	 * 指定字段
	 */
	String column() default "";

	/**
	 * 关联表的字段
	 */
	String foreign();
}
