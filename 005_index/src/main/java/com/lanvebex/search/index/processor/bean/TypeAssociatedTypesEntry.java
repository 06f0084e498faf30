package com.lanvebex.search.index.processor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A document type and the types associated with it (its lineage, its custom SDC types), in the
 * order they were added.
 */
public class TypeAssociatedTypesEntry {

	private final String documentType;
	private final List<String> associatedTypes = new ArrayList<>();

	public TypeAssociatedTypesEntry(String documentType) {
		this.documentType = documentType;
	}

	public String getDocumentType() {
		return documentType;
	}

	/**
	 * Adds the type after those already associated.
	 */
	public void setAssociatedTypes(String type) {
		associatedTypes.add(type);
	}

	public Iterable<String> getAssociatedTypes() {
		return associatedTypes;
	}
}
