package com.calnera.search.index.config;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import matrix.util.MatrixException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The crawler part of the search-index settings: the search servers, one SERVER element each.
 */
public class CrawlerConfig {

	/** Server group of a SERVER element that names none. */
	public static final String DEFAULT_SERVER_GROUP = "defaultcollabspacegroup";

	private final Map<String, List<List<Connection>>> connections = new LinkedHashMap<>();

	private String acihost;
	private String aciport;
	private boolean indexRelationships;
	private boolean excludeHiddenType;

	/**
	 * @param settings the search-index settings XML, whose SERVER elements have the attributes
	 *                 host, port and optionally group, and whose root element the flags
	 *                 indexRelationships and excludeHiddenType ("true" or else false)
	 */
	CrawlerConfig(String settings) throws MatrixException {
		NodeList servers;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(settings))).getDocumentElement();
			servers = root.getElementsByTagName("SERVER");
			indexRelationships = Boolean.parseBoolean(root.getAttribute("indexRelationships"));
			excludeHiddenType = Boolean.parseBoolean(root.getAttribute("excludeHiddenType"));
		} catch (Exception e) {
			throw new MatrixException("Invalid search index settings: " + e.getMessage(), e);
		}
		for (int i = 0; i < servers.getLength(); i++) {
			Element server = (Element) servers.item(i);
			String group = server.getAttribute("group").isEmpty() ? DEFAULT_SERVER_GROUP : server.getAttribute("group");
			if (i == 0) {
				acihost = server.getAttribute("host");
				aciport = server.getAttribute("port");
			}
			List<Connection> replicas = new ArrayList<>();
			replicas.add(new Connection(server.getAttribute("host"), server.getAttribute("port")));
			connections.computeIfAbsent(group, g -> new ArrayList<>()).add(replicas);
		}
	}

	/**
	 * @return the connections to the search servers by server group, in the order of the settings
	 */
	public Map<String, List<List<Connection>>> getConnections() {
		return connections;
	}

	/**
	 * @return the host of the search API: that of the first SERVER element
	 */
	public String getAcihost() {
		return acihost;
	}

	/**
	 * @return the port of the search API: that of the first SERVER element
	 */
	public String getAciport() {
		return aciport;
	}

	/**
	 * @return whether relationships are indexed; when not, they are still pushed for flattening
	 */
	public boolean isIndexRelationships() {
		return indexRelationships;
	}

	/**
	 * @return whether hidden types are left out of the index
	 */
	public boolean isExcludeHiddenType() {
		return excludeHiddenType;
	}
}
