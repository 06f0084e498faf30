package com.calnera.search;

/**
 * One value of a taxonomy with the number of documents that have it.
 */
public class RecordCount {

	private final String value;
	private final int count;

	RecordCount(String value, int count) {
		this.value = value;
		this.count = count;
	}

	public String getValue() {
		return value;
	}

	public int getCount() {
		return count;
	}
}
