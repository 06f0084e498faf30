/* Stand-in for the consolidation host's marker of component configuration beans. */
package com.exalead.mercury.component.config;

public interface CVComponentConfig {
}
