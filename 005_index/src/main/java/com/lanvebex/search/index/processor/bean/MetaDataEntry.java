package com.lanvebex.search.index.processor.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The meta mappings of one document type: per path, the source metas copied to target metas.
 */
public class MetaDataEntry {

	private final String documentType;
	private final Map<String, List<MetaDefinitionEntry>> pathMappings = new LinkedHashMap<>();

	public MetaDataEntry(String documentType) {
		this.documentType = documentType;
	}

	public String getDocumentType() {
		return documentType;
	}

	/**
	 * Adds the mapping to those of the path.
	 */
	public void setPathMapping(String path, MetaDefinitionEntry definition) {
		pathMappings.computeIfAbsent(path, p -> new ArrayList<>()).add(definition);
	}

	public Map<String, List<MetaDefinitionEntry>> getAllPathMappings() {
		return pathMappings;
	}

	public static class MetaDefinitionEntry {

		private final String sourceMetaName;
		private final String targetMetaName;

		public MetaDefinitionEntry(String sourceMetaName, String targetMetaName) {
			this.sourceMetaName = sourceMetaName;
			this.targetMetaName = targetMetaName;
		}

		public String getSourceMetaName() {
			return sourceMetaName;
		}

		public String getTargetMetaName() {
			return targetMetaName;
		}
	}
}
