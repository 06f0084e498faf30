/* Stand-in for a parameter of the graph index's data queries (the project passes none). */
package com.exalead.apollo.dataquery;

public abstract class AbstractDataQueryParameter {
}
