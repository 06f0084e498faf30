/* Stand-in for a partitioner's function of the graph index's data queries: a plain builder. */
package com.exalead.apollo.dataquery;

public class ValuePartitioningFunction {

	public CollectionGroupingPolicy collectionPolicy;

	public ValuePartitioningFunction withCollectionPolicy(CollectionGroupingPolicy collectionPolicy) {
		this.collectionPolicy = collectionPolicy;
		return this;
	}
}
