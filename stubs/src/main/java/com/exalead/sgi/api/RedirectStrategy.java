/* Stand-in for the graph-index client's redirect strategies: the constant the project calls. */
package com.exalead.sgi.api;

public enum RedirectStrategy {
	ALWAYS
}
