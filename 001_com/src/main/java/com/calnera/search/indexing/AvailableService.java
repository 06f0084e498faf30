package com.calnera.search.indexing;

/**
 * The indexing services of the database.
 */
public class AvailableService {

	public enum Service {
		/** Full-text search */
		FTS,
		/** The access lists of the index */
		ALL_ACL
	}

	/**
	 * @return the query of the search servers that finds the documents of the service: the
	 *         access-list documents (mxobjecttype "eno:acl") for ALL_ACL
	 */
	public static String getUQLQueryForService(Service service) {
		switch (service) {
		case ALL_ACL:
			return "mxobjecttype:\"eno:acl\"";
		default:
			throw new IllegalArgumentException("No query for the service " + service);
		}
	}
}
