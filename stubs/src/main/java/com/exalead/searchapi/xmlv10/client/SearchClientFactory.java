/* Stand-in for the search servers' client factory: the member the project calls. */
package com.exalead.searchapi.xmlv10.client;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public class SearchClientFactory {

	/** The client answers from the documents held for the URL's host:port (see SearchClient). */
	public static SearchClient createSearchClient(String url, SearchAPIVersion version, Properties params) throws MalformedURLException {
		URL u = new URL(url);
		int port = u.getPort() != -1 ? u.getPort() : u.getDefaultPort();
		return new SearchClient(u.getHost() + ":" + port);
	}
}
