package com.calnera.search.index.config;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.calnera.search.index.impl.IndexingUtils;

/**
 * One field of the indexing data model: the MQL selectable it reads and how it is indexed. The
 * attributes are those of the field's element in the search-index settings.
 */
public class Field {

	private final String name;
	private final String key;
	private final int type;
	private final String indexedAs;
	private final boolean onlyForSXI;
	private final boolean overrideDefault;
	private final String overrideTypes;
	private final Set<String> sdcRules;
	private final Map<String, String> attributes;
	public String selectable;

	/**
	 * @param attributes the element's attributes: name, key, selectable, type (code), indexedAs
	 *                   (the escaped lower-case name when absent), onlySXI, overrideDefault,
	 *                   overrideTypes, sdc (comma-separated SDC codes), sixw
	 */
	public Field(Map<String, String> attributes) {
		this.attributes = Collections.unmodifiableMap(attributes);
		this.name = attributes.get("name");
		this.key = attributes.get("key");
		this.selectable = attributes.get("selectable");
		String typeCode = attributes.get("type");
		this.type = typeCode == null || typeCode.isEmpty() ? 0 : Integer.parseInt(typeCode.trim());
		String as = attributes.get("indexedAs");
		this.indexedAs = as != null && !as.isEmpty() ? as : IndexingUtils.escapeFieldName(name.toLowerCase());
		this.onlyForSXI = Boolean.parseBoolean(attributes.get("onlySXI"));
		this.overrideDefault = Boolean.parseBoolean(attributes.get("overrideDefault"));
		this.overrideTypes = attributes.get("overrideTypes");
		Set<String> codes = new LinkedHashSet<>();
		String sdc = attributes.get("sdc");
		if (sdc != null) {
			for (String code : sdc.split(",")) {
				if (!code.trim().isEmpty()) {
					codes.add(code.trim());
				}
			}
		}
		this.sdcRules = Collections.unmodifiableSet(codes);
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getSelectable() {
		return selectable;
	}

	public int getType() {
		return type;
	}

	public String getIndexedas() {
		return indexedAs;
	}

	public String indexedAs() {
		return indexedAs;
	}

	public String getSixw() {
		return attributes.get("sixw");
	}

	public boolean isOnlyForSXI() {
		return onlyForSXI;
	}

	public boolean isOverrideDefault() {
		return overrideDefault;
	}

	public String getOverrideTypes() {
		return overrideTypes;
	}

	public Set<String> getSdcRules() {
		return sdcRules;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}
}
