package com.calnera.search;

/**
 * The values of one taxonomy among the documents found, with their counts, most frequent first.
 */
public class AttributeDimension {

	private final String name;
	private final RecordCount[] recordCount;

	AttributeDimension(String name, RecordCount[] recordCount) {
		this.name = name;
		this.recordCount = recordCount;
	}

	public String getName() {
		return name;
	}

	public RecordCount[] getRecordCount() {
		return recordCount;
	}
}
