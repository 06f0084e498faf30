/* Stand-in for the resource manager's resource entry: its name. */
package com.exalead.mercury.mami.resources.v10;

public class Resource {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
