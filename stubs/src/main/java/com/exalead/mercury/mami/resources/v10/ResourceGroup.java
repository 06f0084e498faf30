/* Stand-in for the resource manager's resource group: its name, roles and resources. */
package com.exalead.mercury.mami.resources.v10;

import java.util.ArrayList;
import java.util.List;

public class ResourceGroup {

	private final String name;
	private final String roleNames;
	private final List<Resource> resource = new ArrayList<>();

	public ResourceGroup(String name, String roleNames) {
		this.name = name;
		this.roleNames = roleNames;
	}

	public String getName() {
		return name;
	}

	public List<Resource> getResource() {
		return resource;
	}
}
