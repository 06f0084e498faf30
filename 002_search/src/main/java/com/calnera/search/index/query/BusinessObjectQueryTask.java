/*
 * Supplies the business-object steps of PagedQueryTask: select runs the Query once with the given
 * selectables and returns every object, and page copies a slice of that list into a list of its
 * own.
 */
package com.calnera.search.index.query;

import java.util.List;

import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.util.MatrixException;

/**
 * Runs a business-object query in pages (see PagedQueryTask).
 */
public class BusinessObjectQueryTask extends PagedQueryTask<Query, BusinessObjectWithSelectList> {

	/**
	 * The Builder only fixes the type parameters; build is the only way to reach the private
	 * constructor.
	 */
	public static class Builder extends PagedQueryTask.Builder<Query, BusinessObjectWithSelectList> {

		public Builder(Context context, Query query) {
			super(context, query);
		}

		public BusinessObjectQueryTask build() {
			return new BusinessObjectQueryTask(this);
		}
	}

	private BusinessObjectQueryTask(Builder builder) {
		super(builder);
	}

	@Override
	BusinessObjectWithSelectList select(Context context, List<String> selects) throws MatrixException {
		return query.select(context, selects);
	}

	@Override
	BusinessObjectWithSelectList page(BusinessObjectWithSelectList all, int from, int to) {
		BusinessObjectWithSelectList page = new BusinessObjectWithSelectList();
		// from is inclusive and to is exclusive, so from 0 to 100 gives 100 objects; a bound
		// outside the list throws IndexOutOfBoundsException.
		page.addAll(all.subList(from, to));
		return page;
	}
}
