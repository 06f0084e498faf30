package com.calnera.search.index.query;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import matrix.db.RelationshipWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipQuery;

/**
 * Runs a connection query, hands its results to the handler in pages, then ends it.
 * The call gives the number of connections found.
 */
public class RelationshipQueryTask implements Callable<Long> {

	public static class Builder {
		private final Context context;
		private final RelationshipQuery query;
		private IResultHandler<RelationshipWithSelectList> handler;
		private List<String> selects = new ArrayList<>();
		private int pageSize;

		public Builder(Context context, RelationshipQuery query) {
			this.context = context;
			this.query = query;
		}

		public Builder withResultHandler(IResultHandler<RelationshipWithSelectList> handler) {
			this.handler = handler;
			return this;
		}

		public Builder withSelectStmts(List<String> selects) {
			this.selects = selects;
			return this;
		}

		/**
		 * @param pageSize the number of connections per page, all in one page when not positive
		 */
		public Builder withPageSize(int pageSize) {
			this.pageSize = pageSize;
			return this;
		}

		public RelationshipQueryTask build() {
			return new RelationshipQueryTask(this);
		}
	}

	private final Builder builder;

	private RelationshipQueryTask(Builder builder) {
		this.builder = builder;
	}

	@Override
	public Long call() throws Exception {
		long start = System.currentTimeMillis();
		RelationshipWithSelectList all = builder.query.select(builder.context, builder.selects);
		int size = builder.pageSize > 0 ? builder.pageSize : Math.max(1, all.size());
		for (int from = 0; from < all.size(); from += size) {
			RelationshipWithSelectList page = new RelationshipWithSelectList();
			page.addAll(all.subList(from, Math.min(all.size(), from + size)));
			builder.handler.onNewResultPage(builder.context, page);
		}
		builder.handler.onEnd(System.currentTimeMillis() - start);
		return (long) all.size();
	}
}
