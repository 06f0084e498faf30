/* Stand-in for a view of a result set of the graph index's data queries: what every view keeps. */
package com.exalead.apollo.dataquery;

public abstract class View {

	public String name;

	public boolean computeCount;
}
