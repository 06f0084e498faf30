/*
 * Joins the queries of the child refinements with AND or OR into one parenthesized query, reading
 * the children each time toQuery runs.
 */
package com.calnera.search;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Refinements joined by the operator: 0 AND, 1 OR.
 */
public class ComplexRefinement extends SearchRefinement {

	private final int op;
	private final List<SearchRefinement> refinements = new ArrayList<>();

	public ComplexRefinement(int op) {
		// Only 0 and 1 pass, so toQuery's choice between AND and OR never meets another value.
		if (op != 0 && op != 1) {
			throw new IllegalArgumentException("Unknown operator " + op);
		}
		this.op = op;
	}

	public void addRefinement(SearchRefinement refinement) {
		refinements.add(refinement);
	}

	@Override
	String toQuery() {
		// For example, children a and b with op 1 give "(a OR b)".
		return refinements.stream().map(SearchRefinement::toQuery).collect(Collectors.joining(op == 0 ? " AND " : " OR ", "(", ")"));
	}
}
