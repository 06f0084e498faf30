package com.calnera.search.index.config;

import java.util.List;

/**
 * An indexed business-object type; objects under the excluded policies or in the excluded states
 * (comma-separated names) are left out of the index.
 */
public class BOIndexedType extends LatticeObjectIndexedType {

	private final String excludePolicies;
	private final String excludeStates;

	public BOIndexedType(String name, boolean indexed, List<Field> fields, List<String> taxonomies, List<Field> vaultFields,
			String excludePolicies, String excludeStates) {
		super(name, indexed, fields, taxonomies, vaultFields);
		this.excludePolicies = excludePolicies;
		this.excludeStates = excludeStates;
	}

	public String getExcludePolicies() {
		return excludePolicies;
	}

	public String getExcludeStates() {
		return excludeStates;
	}
}
