/*
 * Field annotation kept at runtime, so reflection can read the constraint text from value().
 */
package com.oblazo.kernel.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 约束条件
 * 
 *<p>示例：@Check( "age > 0" )</p>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Check {

	String value();
}
