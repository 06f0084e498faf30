package com.calnera.search.index.validate;

import com.calnera.search.index.impl.XLSynchronizer;

import java.util.List;

import matrix.db.Context;

/**
 * Sends access lists to the index or removes them from it. (They come with the repair programs,
 * issue [G].)
 */
public class ValidateIndexAclAddsDeletes {

	public void addDeleteAcls(Context context, String tenant, List<String> aclNames, boolean isDelete) {
		throw new UnsupportedOperationException("Sending access lists to the index is not built yet (issue [G])");
	}

	public void fetchAccessList(Context context, String tenant, List<String> names, List<XLSynchronizer.AccessList> accessLists) {
		throw new UnsupportedOperationException("Reading access lists for the index is not built yet (issue [G])");
	}
}
