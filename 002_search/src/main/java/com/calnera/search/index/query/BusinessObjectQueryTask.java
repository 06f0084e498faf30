package com.calnera.search.index.query;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.util.MatrixException;

/**
 * Runs a business-object query in pages (see PagedQueryTask).
 */
public class BusinessObjectQueryTask extends PagedQueryTask<BusinessObjectWithSelectList> {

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

	private final Query query;

	private BusinessObjectQueryTask(Builder builder) {
		super(builder.context, builder.handler, builder.selects, builder.pageSize);
		this.query = builder.query;
	}

	@Override
	BusinessObjectWithSelectList select(Context context, List<String> selects) throws MatrixException {
		return query.select(context, selects);
	}

	@Override
	BusinessObjectWithSelectList page(BusinessObjectWithSelectList all, int from, int to) {
		BusinessObjectWithSelectList page = new BusinessObjectWithSelectList();
		page.addAll(all.subList(from, to));
		return page;
	}
}
