package com.calnera.search;

import com.calnera.search.index.config.Connection;
import com.exalead.searchapi.xmlv10.client.Hit;
import com.exalead.searchapi.xmlv10.client.Meta;
import com.exalead.searchapi.xmlv10.client.SearchAPIVersion;
import com.exalead.searchapi.xmlv10.client.SearchAnswer;
import com.exalead.searchapi.xmlv10.client.SearchClient;
import com.exalead.searchapi.xmlv10.client.SearchClientFactory;
import com.exalead.searchapi.xmlv10.client.SearchQuery;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Searches the documents of a search server: the first of the connections given.
 */
public class XLSearch {

	/** The answer of a query: the server's answer. */
	public static class XLSearchAnswer {
		public final SearchAnswer _answer;

		XLSearchAnswer(SearchAnswer answer) {
			this._answer = answer;
		}
	}

	private final List<Connection> connections;
	private final int start;
	private SearchClient client;
	private int pageSize = 10;

	/**
	 * @param start the first hit returned by the queries
	 */
	public XLSearch(Context context, List<Connection> connections, int start) {
		this.connections = connections;
		this.start = start;
	}

	/**
	 * Opens the client of the first connection.
	 * @throws MatrixException when there is no connection or its address is invalid
	 */
	public void validate() throws MatrixException {
		if (connections == null || connections.isEmpty()) {
			throw new MatrixException("No search server to search");
		}
		try {
			client = SearchClientFactory.createSearchClient("http://" + connections.get(0).getBaseUrl() + "/search-api/search",
					SearchAPIVersion.V6R2016X, new Properties());
		} catch (MalformedURLException e) {
			throw new MatrixException("Invalid search server " + connections.get(0).getBaseUrl(), e);
		}
	}

	/**
	 * @param pageSize the number of hits a query returns, -1 for all
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @param refinements conditions joined to the query, none when null
	 * @param query       a query of the search servers
	 * @param isAcl       whether the query is on access lists (their documents hold every meta)
	 */
	public XLSearchAnswer execute(Context context, SearchRefinement[] refinements, String query, boolean isAcl) throws MatrixException {
		return new XLSearchAnswer(run(refinements, query, pageSize, null));
	}

	/**
	 * @return a page of the documents that the refinements find, from the hit start on
	 */
	public SearchResult search(Context context, SearchRefinement[] refinements, int start) throws MatrixException {
		SearchQuery searchQuery = query(refinements, null, pageSize);
		searchQuery.setParameter("start", Integer.toString(start));
		List<SearchRecord> records = new ArrayList<>();
		for (Hit hit : answer(searchQuery).getHits()) {
			Meta physId = hit.getMeta("mxphid");
			records.add(new SearchRecord(physId == null ? null : physId.getValue().toString()));
		}
		return new SearchResult(records.toArray(new SearchRecord[0]));
	}

	/**
	 * @param query         a query joined to the refinements, none when null
	 * @param taxonomyNames taxonomies, each the meta of its name in lower case
	 * @return per taxonomy the values of its meta among the documents found, with their counts
	 */
	public AttributeDimension[] getAttributeDimensions(Context context, SearchRefinement[] refinements, String query, String[] taxonomyNames,
			boolean withCounts) throws MatrixException {
		SearchAnswer answer = run(refinements, query, 0, taxonomyNames);
		AttributeDimension[] dimensions = new AttributeDimension[taxonomyNames.length];
		for (int i = 0; i < taxonomyNames.length; i++) {
			List<RecordCount> counts = new ArrayList<>();
			for (Map.Entry<String, Integer> value : answer.getFacet(taxonomyNames[i].toLowerCase()).entrySet()) {
				counts.add(new RecordCount(value.getKey(), value.getValue()));
			}
			dimensions[i] = new AttributeDimension(taxonomyNames[i], counts.toArray(new RecordCount[0]));
		}
		return dimensions;
	}

	/**
	 * @param indexedAs the meta
	 * @param key       appended to the meta's name
	 * @param value     one value, or several joined by commas
	 * @param op        the operator joining the values (OR, AND)
	 * @return the query that the meta has the value: meta:"value", or (meta:"a" OR meta:"b"); a
	 *         value with * or ? is a pattern
	 */
	public static String buildFieldReference(Context context, String indexedAs, String key, String value, String op, boolean b1, boolean b2,
			boolean b3) {
		String meta = indexedAs + key;
		String[] values = value.split(",");
		StringBuilder reference = new StringBuilder(values.length > 1 ? "(" : "");
		for (int i = 0; i < values.length; i++) {
			reference.append(i > 0 ? " " + op + " " : "").append(meta).append(':').append(SearchRefinement.term(values[i].trim()));
		}
		return reference.append(values.length > 1 ? ")" : "").toString();
	}

	private SearchAnswer run(SearchRefinement[] refinements, String query, int hits, String[] facets) throws MatrixException {
		SearchQuery searchQuery = query(refinements, query, hits);
		searchQuery.setParameter("start", Integer.toString(start));
		if (facets != null) {
			for (String facet : facets) {
				searchQuery.addParameter("facet", facet.toLowerCase());
			}
		}
		return answer(searchQuery);
	}

	private SearchQuery query(SearchRefinement[] refinements, String query, int hits) {
		List<String> parts = new ArrayList<>();
		if (query != null && !query.isEmpty()) {
			parts.add("(" + query + ")");
		}
		if (refinements != null) {
			for (SearchRefinement refinement : refinements) {
				parts.add(refinement.toQuery());
			}
		}
		SearchQuery searchQuery = new SearchQuery("validate");
		searchQuery.setQuery(parts.isEmpty() ? "*:*" : String.join(" AND ", parts));
		searchQuery.setParameter("hf", Integer.toString(hits));
		return searchQuery;
	}

	private SearchAnswer answer(SearchQuery query) throws MatrixException {
		if (client == null) {
			throw new MatrixException("The search is not validated");
		}
		try {
			return client.getResults(query);
		} catch (RuntimeException e) {
			throw new MatrixException(e);
		}
	}
}
