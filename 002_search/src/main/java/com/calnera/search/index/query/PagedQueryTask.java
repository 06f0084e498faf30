package com.calnera.search.index.query;

import java.util.List;
import java.util.concurrent.Callable;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Runs a query, hands its results to the handler in pages, then ends it. The call gives the
 * number of results found.
 *
 * @param <L> the kernel's list of results
 */
abstract class PagedQueryTask<L extends List<?>> implements Callable<Long> {

	private final Context context;
	private final IResultHandler<L> handler;
	private final List<String> selects;
	private final int pageSize;

	/**
	 * @param pageSize the number of results per page, all in one page when not positive
	 */
	PagedQueryTask(Context context, IResultHandler<L> handler, List<String> selects, int pageSize) {
		this.context = context;
		this.handler = handler;
		this.selects = selects;
		this.pageSize = pageSize;
	}

	/** @return all the results of the query, with the values of the selectables */
	abstract L select(Context context, List<String> selects) throws MatrixException;

	/** @return a page holding the results from index from to index to (excluded) */
	abstract L page(L all, int from, int to);

	@Override
	public Long call() throws Exception {
		long start = System.currentTimeMillis();
		L all = select(context, selects);
		int size = pageSize > 0 ? pageSize : Math.max(1, all.size());
		for (int from = 0; from < all.size(); from += size) {
			handler.onNewResultPage(context, page(all, from, Math.min(all.size(), from + size)));
		}
		handler.onEnd(System.currentTimeMillis() - start);
		return (long) all.size();
	}
}
