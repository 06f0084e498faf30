package com.calnera.search.index.query;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Runs a query, hands its results to the handler in pages, then ends it. The call gives the
 * number of results found.
 *
 * @param <Q> the kernel's query
 * @param <L> the kernel's list of results
 */
abstract class PagedQueryTask<Q, L extends List<?>> implements Callable<Long> {

	abstract static class Builder<Q, L extends List<?>> {
		private final Context context;
		private final Q query;
		private IResultHandler<L> handler;
		private List<String> selects = new ArrayList<>();
		private int pageSize;

		Builder(Context context, Q query) {
			this.context = context;
			this.query = query;
		}

		public Builder<Q, L> withResultHandler(IResultHandler<L> handler) {
			this.handler = handler;
			return this;
		}

		public Builder<Q, L> withSelectStmts(List<String> selects) {
			this.selects = selects;
			return this;
		}

		/**
		 * @param pageSize the number of results per page, all in one page when not positive
		 */
		public Builder<Q, L> withPageSize(int pageSize) {
			this.pageSize = pageSize;
			return this;
		}
	}

	final Q query;
	private final Context context;
	private final IResultHandler<L> handler;
	private final List<String> selects;
	private final int pageSize;

	PagedQueryTask(Builder<Q, L> builder) {
		this.query = builder.query;
		this.context = builder.context;
		this.handler = builder.handler;
		this.selects = builder.selects;
		this.pageSize = builder.pageSize;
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
