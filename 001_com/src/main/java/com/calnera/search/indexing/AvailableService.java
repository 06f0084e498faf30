package com.calnera.search.indexing;

/**
 * The indexing services of the database.
 */
public class AvailableService {

	public enum Service {
		/** Full-text search */
		FTS
	}
}
