/* Stand-in for the document of the indexing push API: a URI and its metas. */
package com.exalead.papi.helper;

public class Document {

	private final String uri;

	private final MetaContainer metaContainer = new MetaContainer();

	public Document(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public MetaContainer getMetaContainer() {
		return metaContainer;
	}
}
