package com.oblazo.kernel.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 循环外键
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Finder {
	/**
	 * 指定字段
	 */
	String valueColumn();

	/**
	 * 目标字段
	 */
	String targetColumn();
	
}
