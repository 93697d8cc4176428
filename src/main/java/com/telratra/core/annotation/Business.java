/*
 * Declares a runtime-retained annotation for methods and parameters that attaches a business code,
 * name and description, each defaulting to an empty string.
 */
package com.telratra.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 业务描述注解
 * 
 * @ClassName: Business
 */
@Target({ ElementType.PARAMETER, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Business {

	public String businessCode() default "";

	public String businessName() default "";

	public String businessDesc() default "";
}
