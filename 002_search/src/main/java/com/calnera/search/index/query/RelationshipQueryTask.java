/*
 * Runs a connection query and passes its results to the handler in pages through
 * PagedQueryTask.call, which selects all results at once, slices them here, then signals the end.
 */
package com.calnera.search.index.query;

import java.util.List;

import matrix.db.RelationshipWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipQuery;
import matrix.util.MatrixException;

/**
 * Runs a connection query in pages (see PagedQueryTask).
 */
public class RelationshipQueryTask extends PagedQueryTask<RelationshipQuery, RelationshipWithSelectList> {

	public static class Builder extends PagedQueryTask.Builder<RelationshipQuery, RelationshipWithSelectList> {

		public Builder(Context context, RelationshipQuery query) {
			super(context, query);
		}

		public RelationshipQueryTask build() {
			return new RelationshipQueryTask(this);
		}
	}

	private RelationshipQueryTask(Builder builder) {
		super(builder);
	}

	@Override
	RelationshipWithSelectList select(Context context, List<String> selects) throws MatrixException {
		return query.select(context, selects);
	}

	@Override
	RelationshipWithSelectList page(RelationshipWithSelectList all, int from, int to) {
		// Copies the subList view into a new list of the kernel type; with 250 results and page
		// size 100, call asks for 0-100, 100-200 and 200-250.
		RelationshipWithSelectList page = new RelationshipWithSelectList();
		page.addAll(all.subList(from, to));
		return page;
	}
}
