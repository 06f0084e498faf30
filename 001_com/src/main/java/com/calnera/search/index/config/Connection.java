package com.calnera.search.index.config;

/**
 * A connection to a search server, as the search-index settings give it.
 */
public class Connection {

	private final String host;
	private final String port;

	public Connection(String host, String port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	/**
	 * @return host:port of the server
	 */
	public String getBaseUrl() {
		return host + ":" + port;
	}
}
