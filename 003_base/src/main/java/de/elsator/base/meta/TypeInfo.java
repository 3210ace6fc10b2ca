package de.elsator.base.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Metadata of a business object attribute (on its field or getter): a description, and whether
 * the attribute belongs to the history.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface TypeInfo {

	String description() default "";

	boolean history() default false;
}
