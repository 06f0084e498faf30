package com.calnera.search;

/**
 * One document found: the physical id (meta mxphid) of its object.
 */
public class SearchRecord {

	private final String physId;

	SearchRecord(String physId) {
		this.physId = physId;
	}

	public String getPhysId() {
		return physId;
	}
}
