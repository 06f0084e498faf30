/* Stand-in for an operator's output of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

public class OperatorOutput {

	public String name;

	public OperatorOutput withName(String name) {
		this.name = name;
		return this;
	}
}
