/* Stand-in for the search servers' API versions: the constant the project calls. */
package com.exalead.searchapi.xmlv10.client;

public enum SearchAPIVersion {
	V6R2016X
}
