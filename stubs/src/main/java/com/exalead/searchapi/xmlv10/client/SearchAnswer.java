/* Stand-in for the search servers' answer: the members the project calls. */
package com.exalead.searchapi.xmlv10.client;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchAnswer {

	private final List<Hit> hits;

	private final Map<String, Map<String, Integer>> facets;

	SearchAnswer(List<Hit> hits, Map<String, Map<String, Integer>> facets) {
		this.hits = hits;
		this.facets = facets;
	}

	/** @return the page of hits that the query's "start" and "hf" parameters ask for */
	public List<Hit> getHits() {
		return hits;
	}

	public Iterator<Hit> getHitsIterator() {
		return hits.iterator();
	}

	/**
	 * @return for a meta named by the query's "facet" parameter, the number of matching documents
	 *         per value of that meta, most frequent first; null for a meta not asked for
	 */
	public Map<String, Integer> getFacet(String meta) {
		return facets.get(meta);
	}
}
