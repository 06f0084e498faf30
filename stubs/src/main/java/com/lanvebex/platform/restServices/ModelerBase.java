/* Stand-in for the platform's base of JAX-RS applications: serves its subclass's resource classes. */
package com.lanvebex.platform.restServices;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.model.Resource;

/**
 * A JAX-RS application that serves the resource classes its subclass's getServices() returns. They
 * have no class-level path, so they are mounted at the application's root. The @Provider classes
 * of the application's parts (the packages beside the subclass's) are registered, with a JSON
 * writer.
 */
public class ModelerBase extends ResourceConfig {

	public ModelerBase() {
		for (Class<?> service : getServices()) {
			registerResources(Resource.builder(service).path("/").build());
		}
		String modelerPackage = getClass().getPackage().getName();
		packages(true, modelerPackage.substring(0, modelerPackage.lastIndexOf('.')));
		register(JacksonFeature.class);
	}

	/**
	 * @return the resource classes of the application
	 */
	public Class<?>[] getServices() {
		return new Class<?>[0];
	}
}
