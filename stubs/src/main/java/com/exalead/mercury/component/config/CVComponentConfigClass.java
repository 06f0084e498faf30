/* Stand-in for the consolidation host's annotation naming a component's configuration bean. */
package com.exalead.mercury.component.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CVComponentConfigClass {
	Class<? extends CVComponentConfig> configClass();
}
