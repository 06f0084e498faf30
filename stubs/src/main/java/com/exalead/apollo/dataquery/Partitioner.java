/* Stand-in for a group-by's partitioner of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

public class Partitioner {

	public String name;

	public String expression;

	public ValuePartitioningFunction function;

	public Partitioner withName(String name) {
		this.name = name;
		return this;
	}

	public Partitioner withExpression(String expression) {
		this.expression = expression;
		return this;
	}

	public Partitioner withFunction(ValuePartitioningFunction function) {
		this.function = function;
		return this;
	}
}
