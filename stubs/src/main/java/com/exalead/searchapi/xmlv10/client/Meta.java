/* Stand-in for a hit's meta on the search servers: the members the project calls. */
package com.exalead.searchapi.xmlv10.client;

import java.util.List;

public class Meta {

	private final List<MetaValue> values;

	Meta(List<MetaValue> values) {
		this.values = values;
	}

	/** @return the first value */
	public Object getValue() {
		return values.get(0);
	}

	/** @return the first value */
	public String getStringValue() {
		return values.get(0).toString();
	}

	public List<MetaValue> getValues() {
		return values;
	}
}
