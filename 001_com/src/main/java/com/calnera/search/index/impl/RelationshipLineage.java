package com.calnera.search.index.impl;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Lineages of relationship types, read from their parents in the database, in the form
 * {@link TypeLineage} gives.
 */
public final class RelationshipLineage {

	private RelationshipLineage() {
	}

	/**
	 * @return the root relationship type of the lineage followed by its descendants down to the
	 *         relationship type
	 * @throws MatrixException when the relationship type is unknown
	 */
	public static String getFullLineage(Context context, String relationship) throws MatrixException {
		return TypeLineage.getFullLineage(context, "relationship", relationship);
	}

	/**
	 * @return the relationship type followed by all its descendants; without the hidden ones when
	 *         excludeHidden, and null when the relationship type itself is hidden then
	 * @throws MatrixException when the relationship type is unknown
	 */
	public static String getLineage(Context context, boolean excludeHidden, String relationship) throws MatrixException {
		return TypeLineage.getLineage(context, "relationship", excludeHidden, relationship);
	}
}
