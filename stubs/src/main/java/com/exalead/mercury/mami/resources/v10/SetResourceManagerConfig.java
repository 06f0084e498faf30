/* Stand-in for the resource manager's request that sets its configuration. */
package com.exalead.mercury.mami.resources.v10;

public class SetResourceManagerConfig {

	private ResourceManagerConfig resourceManagerConfig;

	public ResourceManagerConfig getResourceManagerConfig() {
		return resourceManagerConfig;
	}

	public void setResourceManagerConfig(ResourceManagerConfig resourceManagerConfig) {
		this.resourceManagerConfig = resourceManagerConfig;
	}
}
