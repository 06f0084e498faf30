/* Stand-in for the resource manager's resource entry: its name and type. */
package com.exalead.mercury.mami.resources.v10;

public class Resource {

	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}
}
