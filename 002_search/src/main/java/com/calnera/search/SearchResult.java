package com.calnera.search;

/**
 * The page of documents that a search found.
 */
public class SearchResult {

	private final SearchRecord[] records;

	SearchResult(SearchRecord[] records) {
		this.records = records;
	}

	public SearchRecord[] getRecords() {
		return records;
	}
}
