package com.calnera.search.index.query;

import java.util.ArrayList;
import java.util.List;

import matrix.db.RelationshipWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipQuery;
import matrix.util.MatrixException;

/**
 * Runs a connection query in pages (see PagedQueryTask).
 */
public class RelationshipQueryTask extends PagedQueryTask<RelationshipWithSelectList> {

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

	private final RelationshipQuery query;

	private RelationshipQueryTask(Builder builder) {
		super(builder.context, builder.handler, builder.selects, builder.pageSize);
		this.query = builder.query;
	}

	@Override
	RelationshipWithSelectList select(Context context, List<String> selects) throws MatrixException {
		return query.select(context, selects);
	}

	@Override
	RelationshipWithSelectList page(RelationshipWithSelectList all, int from, int to) {
		RelationshipWithSelectList page = new RelationshipWithSelectList();
		page.addAll(all.subList(from, to));
		return page;
	}
}
