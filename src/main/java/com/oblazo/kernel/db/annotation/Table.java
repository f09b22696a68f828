/*
 * Class annotation kept at runtime giving a table name and SQL to run once the table exists; both
 * default to empty strings.
 */
package com.oblazo.kernel.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Table {

	/**
	 * 表名
	 */
	String name() default "";

	/**
	 * 表创建好之后执行的sql
	 */
	String execAfterTableCreated() default "";
}
