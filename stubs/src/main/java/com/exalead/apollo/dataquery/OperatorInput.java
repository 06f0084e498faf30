/* Stand-in for an operator's input of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

public class OperatorInput {

	public String name;

	public String linkTo;

	public OperatorInput withName(String name) {
		this.name = name;
		return this;
	}

	public OperatorInput withLinkTo(String linkTo) {
		this.linkTo = linkTo;
		return this;
	}
}
