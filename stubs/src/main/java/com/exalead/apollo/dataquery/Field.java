/* Stand-in for a result set's field of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

public class Field {

	public String name;

	public String expression;

	public Field withName(String name) {
		this.name = name;
		return this;
	}

	public Field withExpression(String expression) {
		this.expression = expression;
		return this;
	}
}
