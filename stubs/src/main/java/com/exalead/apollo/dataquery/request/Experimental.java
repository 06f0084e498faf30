/* Stand-in for the experimental settings of a graph-index data query: a plain builder. */
package com.exalead.apollo.dataquery.request;

public class Experimental {

	public int parallelism;

	public Experimental withParallelism(int parallelism) {
		this.parallelism = parallelism;
		return this;
	}
}
