package com.calnera.search.index.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The crawler part of the search-index settings: the search servers, one SERVER element each.
 */
public class CrawlerConfig {

	/** Server group of a SERVER element that names none. */
	private static final String DEFAULT_SERVER_GROUP = "defaultcollabspacegroup";

	private final Map<String, List<List<Connection>>> connections = new LinkedHashMap<>();

	private final Element settingsRoot;
	private String acihost;
	private String aciport;

	/**
	 * @param settingsRoot the root element of the search-index settings, whose SERVER elements
	 *                     have the attributes host, port and optionally group
	 */
	CrawlerConfig(Element settingsRoot) {
		this.settingsRoot = settingsRoot;
		NodeList servers = settingsRoot.getElementsByTagName("SERVER");
		for (int i = 0; i < servers.getLength(); i++) {
			Element server = (Element) servers.item(i);
			String group = server.getAttribute("group").isEmpty() ? DEFAULT_SERVER_GROUP : server.getAttribute("group");
			if (i == 0) {
				acihost = server.getAttribute("host");
				aciport = server.getAttribute("port");
			}
			Connection connection = new Connection(server.getAttribute("host"), server.getAttribute("port"), server.getAttribute("buildGroup"));
			List<List<Connection>> lists = connections.computeIfAbsent(group, g -> new ArrayList<>());
			if (isHA() && !lists.isEmpty()) {
				lists.get(0).add(connection);
				continue;
			}
			List<Connection> replicas = new ArrayList<>();
			replicas.add(connection);
			lists.add(replicas);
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
	 * @return whether relationships are indexed (root attribute indexRelationships "true"); when
	 *         not, they are still pushed for flattening
	 */
	public boolean isIndexRelationships() {
		return Boolean.parseBoolean(settingsRoot.getAttribute("indexRelationships"));
	}

	/**
	 * @return whether hidden types are left out of the index (root attribute excludeHiddenType "true")
	 */
	public boolean isExcludeHiddenType() {
		return Boolean.parseBoolean(settingsRoot.getAttribute("excludeHiddenType"));
	}

	/**
	 * @return whether the search servers run in high availability (root attribute HA "true"): the
	 *         SERVER elements of a group are then one list of replicas (primary, secondary), else
	 *         each is a list of its own
	 */
	public boolean isHA() {
		return Boolean.parseBoolean(settingsRoot.getAttribute("HA"));
	}

	/**
	 * @return the number of objects read from the database at once (root attribute pageSize, 1000 when unset)
	 */
	public int getPageSize() {
		return intAttribute("pageSize", 1000);
	}

	/**
	 * @return the number of slices each access list is indexed in (root attribute nbSlices, 1 when unset)
	 */
	public int getNBSlices() {
		return intAttribute("nbSlices", 1);
	}

	/**
	 * @return the number of access lists sent to the search servers at once (root attribute cvChunkSize, 1000 when unset)
	 */
	public int getCvChunkSize() {
		return intAttribute("cvChunkSize", 1000);
	}

	/**
	 * @return whether access lists are indexed under their names rather than their ids (root
	 *         attribute newIndexedSecurity "true")
	 */
	boolean isNewIndexedSecurity() {
		return Boolean.parseBoolean(settingsRoot.getAttribute("newIndexedSecurity"));
	}

	/**
	 * @return whether multiple index branches are on (root attribute MIB "true")
	 */
	boolean isMIB() {
		return Boolean.parseBoolean(settingsRoot.getAttribute("MIB"));
	}

	private int intAttribute(String name, int byDefault) {
		String value = settingsRoot.getAttribute(name);
		return value.isEmpty() ? byDefault : Integer.parseInt(value.trim());
	}

	/**
	 * @return the URL of the service of that name (attribute url of the SERVICE element whose
	 *         attribute name it is), "" when the settings name no such service
	 */
	public String getServiceUrl(String name) {
		NodeList services = settingsRoot.getElementsByTagName("SERVICE");
		for (int i = 0; i < services.getLength(); i++) {
			if (((Element) services.item(i)).getAttribute("name").equals(name)) {
				return ((Element) services.item(i)).getAttribute("url");
			}
		}
		return "";
	}
}
