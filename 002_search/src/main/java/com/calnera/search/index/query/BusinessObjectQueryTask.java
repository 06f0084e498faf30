package com.calnera.search.index.query;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;

/**
 * Runs a business-object query, hands its results to the handler in pages, then ends it.
 * The call gives the number of objects found.
 */
public class BusinessObjectQueryTask implements Callable<Long> {

	public static class Builder {
		private final Context context;
		private final Query query;
		private IResultHandler<BusinessObjectWithSelectList> handler;
		private List<String> selects = new ArrayList<>();
		private int pageSize;

		public Builder(Context context, Query query) {
			this.context = context;
			this.query = query;
		}

		public Builder withResultHandler(IResultHandler<BusinessObjectWithSelectList> handler) {
			this.handler = handler;
			return this;
		}

		public Builder withSelectStmts(List<String> selects) {
			this.selects = selects;
			return this;
		}

		/**
		 * @param pageSize the number of objects per page, all in one page when not positive
		 */
		public Builder withPageSize(int pageSize) {
			this.pageSize = pageSize;
			return this;
		}

		public BusinessObjectQueryTask build() {
			return new BusinessObjectQueryTask(this);
		}
	}

	private final Builder builder;

	private BusinessObjectQueryTask(Builder builder) {
		this.builder = builder;
	}

	@Override
	public Long call() throws Exception {
		long start = System.currentTimeMillis();
		BusinessObjectWithSelectList all = builder.query.select(builder.context, builder.selects);
		int size = builder.pageSize > 0 ? builder.pageSize : Math.max(1, all.size());
		for (int from = 0; from < all.size(); from += size) {
			BusinessObjectWithSelectList page = new BusinessObjectWithSelectList();
			page.addAll(all.subList(from, Math.min(all.size(), from + size)));
			builder.handler.onNewResultPage(builder.context, page);
		}
		builder.handler.onEnd(System.currentTimeMillis() - start);
		return (long) all.size();
	}
}
