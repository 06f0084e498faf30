package com.calnera.search.index.impl;

import com.calnera.search.index.helper.StructureGraph.DocumentType;

import java.util.Map;

/**
 * A crawled object: its document type and the values of its selects.
 */
public class Record {

	private final DocumentType documentType;
	private final Map<String, String> selectData;

	public Record(DocumentType documentType, Map<String, String> selectData) {
		this.documentType = documentType;
		this.selectData = selectData;
	}

	public DocumentType getDocumentType() {
		return documentType;
	}

	/**
	 * @return the value of the select, null when the record has none
	 */
	public String getSelectData(String select) {
		return selectData.get(select);
	}
}
