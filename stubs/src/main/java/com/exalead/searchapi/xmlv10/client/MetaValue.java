/* Stand-in for one value of a hit's meta on the search servers: the members the project calls. */
package com.exalead.searchapi.xmlv10.client;

public class MetaValue {

	private final String value;

	MetaValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
