/* Stand-in for a hit of the search servers: the members the project calls. */
package com.exalead.searchapi.xmlv10.client;

import java.util.Map;

public class Hit {

	private final String url;

	private final Map<String, Meta> metas;

	Hit(String url, Map<String, Meta> metas) {
		this.url = url;
		this.metas = metas;
	}

	public String getUrl() {
		return url;
	}

	/** @return the meta, null when the hit has no such meta */
	public Meta getMeta(String name) {
		return metas.get(name);
	}
}
