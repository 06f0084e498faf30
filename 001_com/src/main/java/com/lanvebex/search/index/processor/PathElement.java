/*
 * Immutable holder for one path step: its document type, type, physical id and majId, all set once
 * in the constructor. Path uses the last step's document type and every step's physical id.
 */
package com.lanvebex.search.index.processor;

import com.calnera.search.index.helper.StructureGraph.DocumentType;

public final class PathElement {
	private final DocumentType documentType;
	private final String type;
	private final String physicalId;
	private final String majId;

	public PathElement(DocumentType documentType, String type, String physicalId, String majId) {
		this.documentType = documentType;
		this.type = type;
		this.physicalId = physicalId;
		this.majId = majId;
	}

	public DocumentType getDocumentType() {
		return documentType;
	}

	public String getType() {
		return type;
	}

	public String getPhysicalId() {
		return physicalId;
	}

	public String getMajId() {
		return majId;
	}

}
