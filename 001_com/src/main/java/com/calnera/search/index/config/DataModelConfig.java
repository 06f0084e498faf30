package com.calnera.search.index.config;

import com.calnera.search.index.impl.RelationshipLineage;
import com.calnera.search.index.impl.TypeLineage;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The indexing data model: one entry per indexed vault pattern.
 */
public class DataModelConfig {

	private final IndexedVault[] indexedVaults;

	public DataModelConfig(IndexedVault[] indexedVaults) {
		this.indexedVaults = indexedVaults;
	}

	public IndexedVault[] indexedVaults() {
		return indexedVaults;
	}

	/**
	 * @return the first business-object field of that name in the vaults' order, null when none
	 */
	public Field indexedBOField(String name) {
		for (IndexedVault v : indexedVaults) {
			Field f = v.getBOFieldsMap().get(name);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/**
	 * @return the first relationship field of that name in the vaults' order, null when none
	 */
	public Field indexedRelField(String name) {
		for (IndexedVault v : indexedVaults) {
			Field f = v.getRelFieldsMap().get(name);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/**
	 * @return one element: the indexed business-object type of the vault nearest to the type in
	 *         its lineage (walked from the type up to the root), null when no type of its lineage is indexed
	 * @throws MatrixException when the type is unknown
	 */
	public static LatticeObjectIndexedType[] validateTypesInLineage(Context context, IndexedVault vault, String type) throws MatrixException {
		return new LatticeObjectIndexedType[] { nearest(TypeLineage.getFullLineage(context, type), vault.indexedBusinessObjectTypes()) };
	}

	/**
	 * @return one element: the indexed relationship type of the vault nearest to the
	 *         relationship type in its lineage, null when no type of its lineage is indexed
	 * @throws MatrixException when the relationship type is unknown
	 */
	public static LatticeObjectIndexedType[] validateRelsInLineage(Context context, IndexedVault vault, String type) throws MatrixException {
		return new LatticeObjectIndexedType[] { nearest(RelationshipLineage.getFullLineage(context, type), vault.indexedRelationshipTypes()) };
	}

	private static LatticeObjectIndexedType nearest(String lineage, LatticeObjectIndexedType[] types) {
		String[] names = lineage.split("\u0007");
		for (int i = names.length - 1; i >= 0; i--) {
			for (LatticeObjectIndexedType t : types) {
				if (t.getName().equals(names[i])) {
					return t;
				}
			}
		}
		return null;
	}
}
