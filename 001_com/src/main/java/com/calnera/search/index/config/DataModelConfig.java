package com.calnera.search.index.config;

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
}
