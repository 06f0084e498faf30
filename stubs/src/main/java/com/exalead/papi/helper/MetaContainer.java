/* Stand-in for the metas of a document of the indexing push API. */
package com.exalead.papi.helper;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetaContainer {

	private final Map<String, Meta> metas = new LinkedHashMap<>();

	/** Sets the meta's value, replacing any earlier one. */
	public void addMeta(String name, Object value) {
		metas.put(name, new Meta(value));
	}

	/** @return the meta, null when the document has none of that name */
	public Meta getMeta(String name) {
		return metas.get(name);
	}

	/** @return every meta by name, for the push client */
	Map<String, Meta> metas() {
		return metas;
	}
}
