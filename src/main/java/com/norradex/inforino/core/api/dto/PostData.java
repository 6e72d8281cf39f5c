/*
 * Runtime-retained annotation for fields that carries one string value, which reflection can read
 * while the app runs.
 */
package com.norradex.inforino.core.api.dto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface PostData {
    String value();
}
