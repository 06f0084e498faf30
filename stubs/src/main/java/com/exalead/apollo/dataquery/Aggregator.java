/* Stand-in for a group-by's aggregator of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

public class Aggregator {

	public String name;

	public CountAggregationFunction function;

	public Aggregator withName(String name) {
		this.name = name;
		return this;
	}

	public Aggregator withFunction(CountAggregationFunction function) {
		this.function = function;
		return this;
	}
}
