/*
 * Holds one document type, its source and a growing list of lineage strings.
 */
package com.lanvebex.search.index.processor.bean;

import java.util.ArrayList;
import java.util.List;

public class TypeLineageEntry {
	private String documentType;
	private List<String> typeLineage;
	private String source;
	
	public TypeLineageEntry(String type, String source) {
		this.documentType = type;
		this.source = source;
		typeLineage = new ArrayList<String>();
	}
	public String getDocumentType() {
		return documentType;
	}
	public String getSource() {
		return source;
	}
	/**
	 * Appends to the list instead of replacing it, so each call adds one more lineage entry.
	 */
	public void setTypeLineage(String lineage) {
		this.typeLineage.add(lineage);
	}
	public List<String> getTypeLineage() {
		return typeLineage;
	}
}
