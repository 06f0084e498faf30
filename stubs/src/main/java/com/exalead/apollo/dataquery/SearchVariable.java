/* Stand-in for a search's variable of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

public class SearchVariable {

	public ItemClass itemClass;

	public String name;

	public SearchVariable withItemClass(ItemClass itemClass) {
		this.itemClass = itemClass;
		return this;
	}

	public SearchVariable withName(String name) {
		this.name = name;
		return this;
	}
}
