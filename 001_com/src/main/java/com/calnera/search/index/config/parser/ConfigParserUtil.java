package com.calnera.search.index.config.parser;

import com.calnera.search.Log;
import com.calnera.search.index.config.IndexedVault;
import com.calnera.search.index.config.LatticeObjectIndexedType;
import com.calnera.search.index.config.LatticeType;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import matrix.db.Context;

/**
 * Reads a tenant's customization of the data model.
 */
public final class ConfigParserUtil {

	private ConfigParserUtil() {
	}

	/**
	 * @return a parser of settings XML that reads no external entity or DTD
	 */
	public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder();
	}

	/**
	 * @param custoXML the tenant's customization: a DATAMODEL element in the form that
	 *                 {@link DataModelConfigParser} reads
	 * @return the types that the customization's VAULT of the same pattern as the given vault
	 *         configures, by lattice type name; empty when there is no customization or no such
	 *         vault
	 * @throws Exception when the customization is no well-formed XML
	 */
	public static Map<String, List<LatticeObjectIndexedType>> getCustomizedLatticeObjects(Context context, String custoXML, IndexedVault vault)
			throws Exception {
		Map<String, List<LatticeObjectIndexedType>> objects = new HashMap<>();
		if (custoXML == null || custoXML.isEmpty()) {
			return objects;
		}
		Element root = newDocumentBuilder().parse(new InputSource(new StringReader(custoXML)))
				.getDocumentElement();
		for (Element custoVault : DataModelConfigParser.children(root, "VAULT")) {
			if (vault.getIndexedVaultsPattern().equals(custoVault.getAttribute("pattern"))) {
				IndexedVault custo = DataModelConfigParser.parseVault(custoVault);
				objects.put(LatticeType.BUSINESSOBJECT.toString(), new ArrayList<>(Arrays.asList(custo.getIndexedBOTypes())));
				objects.put(LatticeType.RELATIONSHIP.toString(), new ArrayList<>(Arrays.asList(custo.getIndexedRelTypes())));
			}
		}
		Log.BLOGGER.debug(Log.getTenantMarker(context), "Customized types for vault '{}': {}", vault.getIndexedVaultsPattern(), objects.keySet());
		return objects;
	}
}
