package com.calnera.search.index.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/**
 * Lineages of business-object types, read from the types' parents in the database. Names in a
 * lineage are separated by the BEL character.
 */
public final class TypeLineage {

	static final String SEPARATOR = "\u0007";

	private TypeLineage() {
	}

	/**
	 * @return the root type of the lineage followed by its descendants down to the type
	 * @throws MatrixException when the type is unknown
	 */
	public static String getFullLineage(Context context, String type) throws MatrixException {
		return getFullLineage(context, "type", type);
	}

	/**
	 * @return the type followed by all its descendants; without the hidden ones when
	 *         excludeHidden, and null when the type itself is hidden then
	 * @throws MatrixException when the type is unknown
	 */
	public static String getLineage(Context context, boolean excludeHidden, String type) throws MatrixException {
		return getLineage(context, "type", excludeHidden, type);
	}

	static String getFullLineage(Context context, String admin, String name) throws MatrixException {
		List<String> lineage = new ArrayList<>();
		for (String current = name; !current.isEmpty(); current = select(context, admin, current, "derived").trim()) {
			lineage.add(current);
		}
		Collections.reverse(lineage);
		return String.join(SEPARATOR, lineage);
	}

	static String getLineage(Context context, String admin, boolean excludeHidden, String name) throws MatrixException {
		if (excludeHidden && isHidden(context, admin, name)) {
			return null;
		}
		List<String> lineage = new ArrayList<>();
		lineage.add(name);
		for (String derivative : select(context, admin, name, "derivative").split(",")) {
			if (!derivative.trim().isEmpty() && !(excludeHidden && isHidden(context, admin, derivative.trim()))) {
				lineage.add(derivative.trim());
			}
		}
		return String.join(SEPARATOR, lineage);
	}

	private static boolean isHidden(Context context, String admin, String name) throws MatrixException {
		return "TRUE".equalsIgnoreCase(select(context, admin, name, "hidden").trim());
	}

	private static String select(Context context, String admin, String name, String selectable) throws MatrixException {
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, "print " + admin + " $1 select $2 dump", name, selectable)) {
			throw new MatrixException("Unable to read " + selectable + " of " + admin + " " + name + ": " + mql.getError());
		}
		return mql.getResult();
	}
}
