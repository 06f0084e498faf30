/* Stand-in for a search's item class of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

public class ItemClass {

	public String value;

	public ItemClass withValue(String value) {
		this.value = value;
		return this;
	}
}
