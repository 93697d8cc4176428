/*
 * Declares a runtime-retained annotation for types that requires a uri and takes an optional
 * description defaulting to empty.
 */
package com.telratra.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义注解过程
 * 
 * @ClassName: Thrift
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Thrift {

	public String description() default "";

	public String uri();
}
