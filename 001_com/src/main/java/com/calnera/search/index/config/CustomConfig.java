package com.calnera.search.index.config;

/**
 * A tenant's customization of the shared search-index settings.
 */
public class CustomConfig {

	private final String xpathCustoXML;

	public CustomConfig(String xpathCustoXML) {
		this.xpathCustoXML = xpathCustoXML;
	}

	/**
	 * @return the XML of the settings' CUSTOMIZATION element for the tenant, null when the tenant
	 *         has none
	 */
	public String getXpathCustoXML() {
		return xpathCustoXML;
	}
}
