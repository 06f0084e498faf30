/* Stand-in for the count aggregation of the graph index's group-by: each group counts its rows. */
package com.exalead.apollo.dataquery;

public class CountAggregationFunction {
}
