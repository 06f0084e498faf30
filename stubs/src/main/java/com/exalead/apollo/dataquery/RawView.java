/* Stand-in for the raw view of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

public class RawView extends View {

	public RawView withName(String name) {
		this.name = name;
		return this;
	}

	public RawView withComputeCount(boolean computeCount) {
		this.computeCount = computeCount;
		return this;
	}
}
