/* Stand-in for the grouping policies of collection values: the constant the project calls. */
package com.exalead.apollo.dataquery;

public enum CollectionGroupingPolicy {
	LIST
}
