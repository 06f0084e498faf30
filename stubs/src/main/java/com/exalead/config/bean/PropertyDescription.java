/* Stand-in for the consolidation host's configuration-bean annotation of the same name. */
package com.exalead.config.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PropertyDescription {
	String value();
}
