/* Stand-in for the processing graph's output of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

public class GraphOutput {

	public String linkTo;

	public String name;

	public GraphOutput withLinkTo(String linkTo) {
		this.linkTo = linkTo;
		return this;
	}

	public GraphOutput withName(String name) {
		this.name = name;
		return this;
	}
}
