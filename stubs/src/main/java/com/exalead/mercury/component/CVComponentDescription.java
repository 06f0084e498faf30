/* Stand-in for the consolidation host's component annotation of the same name. */
package com.exalead.mercury.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CVComponentDescription {
	String value();
}
