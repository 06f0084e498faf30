/* Stand-in for the scoring types of the graph index's searches: the constant the project calls. */
package com.exalead.apollo.dataquery;

public enum ScoringType {
	TFIDF
}
