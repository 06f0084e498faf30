package com.calnera.search.index.config;

import java.util.List;

/**
 * An indexed business-object type or relationship type of a vault, with its own fields. A field
 * whose selectable is "CONST:&lt;value&gt;" carries a constant and is not an indexed field.
 */
public abstract class LatticeObjectIndexedType {

	private static final String CONST_PREFIX = "CONST:";

	private final String name;
	private final boolean indexed;
	private final Field[] fields;
	private final Field[] constFields;
	private final String[] taxonomies;
	private final List<Field> vaultFields;

	/**
	 * @param vaultFields the fields of the vault that every type of the kind has, looked up by
	 *                    {@link #getField(String)} after the type's own fields
	 */
	protected LatticeObjectIndexedType(String name, boolean indexed, List<Field> fields, List<String> taxonomies, List<Field> vaultFields) {
		this.name = name;
		this.indexed = indexed;
		this.fields = fields.stream().filter(f -> f.getSelectable() == null || !f.getSelectable().startsWith(CONST_PREFIX)).toArray(Field[]::new);
		this.constFields = fields.stream().filter(f -> f.getSelectable() != null && f.getSelectable().startsWith(CONST_PREFIX)).toArray(Field[]::new);
		this.taxonomies = taxonomies.toArray(new String[0]);
		this.vaultFields = vaultFields;
	}

	public String getName() {
		return name;
	}

	public boolean isIndexed() {
		return indexed;
	}

	public Field[] indexedFields() {
		return fields;
	}

	public Field[] fieldsWithConstValues() {
		return constFields;
	}

	public String[] taxonomies() {
		return taxonomies;
	}

	/**
	 * @return the type's field of that name, else the vault's, else null
	 */
	public Field getField(String fieldName) {
		for (Field f : fields) {
			if (f.getName().equals(fieldName)) {
				return f;
			}
		}
		for (Field f : vaultFields) {
			if (f.getName().equals(fieldName)) {
				return f;
			}
		}
		return null;
	}
}
