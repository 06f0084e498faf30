package com.calnera.search.index.validate;

import java.util.List;

import matrix.db.Context;

/**
 * Removes from the index the objects gone from the database. (The removal comes with the repair
 * programs, issue [G].)
 */
public class ValidateIndexDeletes {

	public static void deleteObjects(Context context, String tenant, List<String> physicalIds, boolean isBO) {
		throw new UnsupportedOperationException("Deleting objects from the index is not built yet (issue [G])");
	}
}
