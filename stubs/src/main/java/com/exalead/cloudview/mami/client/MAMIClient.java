/* Stand-in for the platform's administration client: its resource manager over the folder named by the system property mami.root. */
package com.exalead.cloudview.mami.client;

import com.exalead.mercury.mami.resources.service.ResourceManager;

public class MAMIClient {

	private final MAMIManagers managers = new MAMIManagers();

	public MAMIManagers getMAMIManagers() {
		return managers;
	}

	/**
	 * Nothing is left to apply: the stand-in's resource manager applies a configuration when it
	 * is set.
	 */
	public void applyConfiguration() {
	}

	public static class MAMIManagers {

		private final ResourceManager resourceManager = new ResourceManager();

		public ResourceManager getResourceManager() {
			return resourceManager;
		}
	}
}
