package com.calnera.search.index.config;

import java.util.Set;

/**
 * The basics of business objects and relationships: fields that the crawler reads with every
 * object, so that no rule is generated for them.
 */
public final class ConfigBasics {

	private static final Set<String> BO_BASICS = Set.of("TYPE", "NAME", "REVISION", "OWNER", "POLICY", "CURRENT", "BOVAULT",
			"DESCRIPTION", "ORIGINATED", "MODIFIED", "ORGANIZATION", "PROJECT", "PHYSICALID");
	private static final Set<String> RO_BASICS = Set.of("TYPE", "OWNER", "RELVAULT", "ORIGINATED", "MODIFIED", "ORGANIZATION",
			"PROJECT", "PHYSICALID");

	private ConfigBasics() {
	}

	/**
	 * @param fieldName a field name, with its key after a BEL character when it has one
	 */
	public static boolean isBOBasic(String fieldName) {
		return BO_BASICS.contains(fieldName.split("\u0007", 2)[0]);
	}

	/**
	 * @param fieldName a field name, with its key after a BEL character when it has one
	 */
	public static boolean isROBasic(String fieldName) {
		return RO_BASICS.contains(fieldName.split("\u0007", 2)[0]);
	}
}
