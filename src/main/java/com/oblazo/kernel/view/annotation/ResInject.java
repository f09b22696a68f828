/*
 * Runtime-retained field annotation pairing a required int id with a required ResType value, both
 * readable by reflection at run time.
 */
package com.oblazo.kernel.view.annotation;

import com.oblazo.kernel.view.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 说明：string anim等资源注入
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ResInject {
    int id();
    ResType type();
}
