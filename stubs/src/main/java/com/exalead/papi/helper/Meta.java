/* Stand-in for one meta of a document of the indexing push API. */
package com.exalead.papi.helper;

public class Meta {

	private final Object value;

	Meta(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
