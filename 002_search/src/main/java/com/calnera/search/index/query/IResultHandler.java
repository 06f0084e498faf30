package com.calnera.search.index.query;

import matrix.db.Context;

/**
 * Receives the results of a query task page by page, then its end.
 */
public interface IResultHandler<T> {

	void onNewResultPage(Context context, T page) throws Exception;

	/**
	 * @param durationMs how long the query took, in milliseconds
	 */
	void onEnd(long durationMs) throws Exception;
}
