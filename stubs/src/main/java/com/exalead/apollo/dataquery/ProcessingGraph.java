/* Stand-in for the processing graph of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

public class ProcessingGraph {

	public String id;

	public Operator[] operators;

	public GraphOutput[] graphOutputs;

	public ProcessingGraph withId(String id) {
		this.id = id;
		return this;
	}

	public ProcessingGraph withOperators(Operator[] operators) {
		this.operators = operators;
		return this;
	}

	public ProcessingGraph withGraphOutputs(GraphOutput[] graphOutputs) {
		this.graphOutputs = graphOutputs;
		return this;
	}
}
