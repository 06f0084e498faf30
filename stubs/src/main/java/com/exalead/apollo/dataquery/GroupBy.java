/* Stand-in for the group-by operator of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

import java.util.List;

public class GroupBy extends Operator {

	public OperatorInput input;

	public Partitioner[] partitioners;

	public List<Aggregator> aggregators;

	public GroupBy withId(String id) {
		this.id = id;
		return this;
	}

	public GroupBy withInput(OperatorInput input) {
		this.input = input;
		return this;
	}

	public GroupBy withPartitioners(Partitioner[] partitioners) {
		this.partitioners = partitioners;
		return this;
	}

	public GroupBy withAggregators(List<Aggregator> aggregators) {
		this.aggregators = aggregators;
		return this;
	}

	public GroupBy withOutput(OperatorOutput output) {
		this.output = output;
		return this;
	}
}
