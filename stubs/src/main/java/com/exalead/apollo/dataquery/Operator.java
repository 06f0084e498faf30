/* Stand-in for an operator of the graph index's data queries: what every operator keeps. */
package com.exalead.apollo.dataquery;

public abstract class Operator {

	public String id;

	public OperatorOutput output;
}
