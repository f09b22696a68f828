/*
 * Runtime-retained field annotation holding one required string value, so reflection can read it
 * while the app runs.
 */
package com.oblazo.kernel.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 说明：使用sharePrefereces存取数据的保存注入
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface PreferenceInject {
    String value();
}
