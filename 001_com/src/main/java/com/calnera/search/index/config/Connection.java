package com.calnera.search.index.config;

/**
 * A connection to a search server, as the search-index settings give it.
 */
public class Connection {

	private final String host;
	private final String port;
	private final String buildGroup;

	public String getHost() {
		return host;
	}

	/**
	 * @return host:port of the server
	 */
	public String getBaseUrl() {
		return host + ":" + port;
	}

	/**
	 * @param buildGroup the build group of the server, whose digits number it ("bg0" is the
	 *                   primary under HA); "bg0" when empty
	 */
	public Connection(String host, String port, String buildGroup) {
		this.host = host;
		this.port = port;
		this.buildGroup = buildGroup.isEmpty() ? "bg0" : buildGroup;
	}

	public String getBuildGroup() {
		return buildGroup;
	}

	/**
	 * @return the port of the server, to which an overriding "host:port" is compared
	 */
	public int getCfgPort() {
		return Integer.parseInt(port);
	}

	/**
	 * @return the consolidation port of the server: its port plus 52
	 */
	public int getConsolidationPort() {
		return Integer.parseInt(port) + 52;
	}
}
