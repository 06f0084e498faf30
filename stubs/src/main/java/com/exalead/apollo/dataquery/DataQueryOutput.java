/* Stand-in for an output of the graph index's data queries. */
package com.exalead.apollo.dataquery;

public abstract class DataQueryOutput {
}
