/* Stand-in for a constant of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

public class Constant {

	public String value;

	public Constant withValue(String value) {
		this.value = value;
		return this;
	}
}
