/*
 * Relationship types of the data model; fields, constants and taxonomies are all handled by
 * LatticeObjectIndexedType.
 */
package com.calnera.search.index.config;

import java.util.List;

/**
 * An indexed relationship type.
 */
public class RelIndexedType extends LatticeObjectIndexedType {

	/**
	 * The parser passes the vault's RELATIONSHIP-level fields as vaultFields, which getField
	 * searches after the type's own.
	 */
	public RelIndexedType(String name, boolean indexed, List<Field> fields, List<String> taxonomies, List<Field> vaultFields) {
		super(name, indexed, fields, taxonomies, vaultFields);
	}
}
