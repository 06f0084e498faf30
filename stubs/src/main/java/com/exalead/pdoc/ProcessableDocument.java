/* Stand-in for the analysis chain's document: the members the project calls. */
package com.exalead.pdoc;

public interface ProcessableDocument {

	/** @return the values of the meta, null when the document has no such meta */
	Iterable<String> getMetaValues(String name);

	/** Appends a value to the meta. */
	void addMeta(String name, String value);
}
