/* Stand-in for an alias type of the graph index's data queries (the project passes none). */
package com.exalead.apollo.dataquery;

public class AliasType {
}
