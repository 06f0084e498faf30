/* Stand-in for the resource manager's configuration: its resource groups. */
package com.exalead.mercury.mami.resources.v10;

import java.util.ArrayList;
import java.util.List;

public class ResourceManagerConfig {

	private final List<ResourceGroup> resourceGroup = new ArrayList<>();

	public List<ResourceGroup> getResourceGroup() {
		return resourceGroup;
	}

	/** @return the group of that name, null when there is none */
	public ResourceGroup getResourceGroupByName(String name) {
		for (ResourceGroup group : resourceGroup) {
			if (group.getName().equals(name)) {
				return group;
			}
		}
		return null;
	}
}
